package com.selrator.sdk.receiver.recording.filters;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Drops points with no speed, a negative one, or one above the configured maximum permitted speed
 * (mph).
 */
public class SpeedPointFilter extends BasePointFilter {
    public SpeedPointFilter(Logger2 logger) {
        super(logger);
    }

    @Override
    boolean isRejected(GpsReading location) {
        return location.getSpeed() == null || location.getSpeed() < 0
                || location.getSpeedMph() > logger.getConfiguration().getMaxPermittedSpeed();
    }
}
