package com.selrator.sdk.receiver.recording.events;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Keeps the trip's top speed (mph), leaving out readings above the configured maximum permitted
 * speed, which are GPS faults.
 */
public class LocationFilter {
    private final Logger2 logger;
    private float maxSpeed;

    public LocationFilter(Logger2 logger) {
        this.logger = logger;
    }

    /** Takes the point and returns the top speed so far. */
    public float filter(GpsReading location) {
        float speed = location.getSpeedMph();
        if (speed <= logger.getConfiguration().getMaxPermittedSpeed()) {
            maxSpeed = Math.max(maxSpeed, speed);
        }
        return maxSpeed;
    }
}
