package com.selrator.coreEngine.sensors.events;

import com.selrator.trip.sensor.reading.VectorReading;

/**
 * Three axis sensor event whose values are boxed types, so that they can be null.
 */
public class BoxedThreeAxisEvent extends VectorReading{

    /**
     * @param x                The value along x axis
     * @param y                The value along y axis
     * @param z                The value along z axis
     * @param sensorTime       The time at which the sensor event happened
     * @param systemReceivedAt The device system time at the instance this event is received
     */
    public BoxedThreeAxisEvent(Float x, Float y, Float z, Long sensorTime, Long systemReceivedAt) {
        // Boxed arguments allow null for any axis or time; they are passed on as given.
        super(x,y,z,sensorTime,systemReceivedAt);
    }
}
