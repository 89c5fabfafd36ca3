package com.selrator.coreEngine.sensors.events;

import com.selrator.trip.sensor.reading.AccelerometerReading;

/**
 * Three axis sensor event carrying the sensor time and the system time at which it was received.
 */
public class ThreeAxisEvent extends AccelerometerReading{

    /**
     * All arguments are handed unchanged to AccelerometerReading.
     */
    public ThreeAxisEvent(float x, float y, float z, long sensorTime, long systemReceivedAt) {
        super(x,y,z,sensorTime,systemReceivedAt);
    }

}
