package com.selrator.sdk.receiver.recording.filters;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Drops points without a time, and points not later than the last point it let through (repeated
 * or out of order).
 */
public class TimePointFilter extends BasePointFilter {
    private long lastTime = Long.MIN_VALUE;

    public TimePointFilter(Logger2 logger) {
        super(logger);
    }

    @Override
    boolean isRejected(GpsReading location) {
        Long time = location.getSensorTime();
        if (time == null || time <= lastTime) {
            return true;
        }
        lastTime = time;
        return false;
    }
}
