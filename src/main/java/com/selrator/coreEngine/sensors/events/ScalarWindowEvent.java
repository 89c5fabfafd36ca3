package com.selrator.coreEngine.sensors.events;

import com.selrator.trip.sensor.reading.PressureReading;

/**
 * Scalar sensor event carrying a single value, the sensor time and the system time at which it
 * was received.
 */
public class ScalarWindowEvent extends PressureReading{

    /**
     * Argument order is time, value, received time, as PressureReading takes them.
     */
    public ScalarWindowEvent(long sensorTime, float value, long systemReceivedAt) {
        super(sensorTime,value,systemReceivedAt);
    }

}
