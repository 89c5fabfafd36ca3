package com.selrator.coreEngine.sensors.events;

import com.selrator.trip.sensor.reading.MotionReading;

/**
 * Three axis sensor event carrying the sensor time and the system time at which it was received.
 */
public class ThreeAxisWindowEvent extends MotionReading{

    /**
     * All arguments are handed unchanged to MotionReading.
     */
    public ThreeAxisWindowEvent(float x, float y, float z, long sensorTime, long systemReceivedAt) {
        super(x,y,z,sensorTime,systemReceivedAt);
    }

}
