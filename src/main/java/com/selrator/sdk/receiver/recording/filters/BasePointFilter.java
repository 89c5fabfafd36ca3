package com.selrator.sdk.receiver.recording.filters;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Counts what the point filters drop and pass; each filter gives its own rule.
 */
abstract class BasePointFilter implements PointFilter {
    protected final Logger2 logger;
    private int filteredCount;
    private int skippedCount;

    BasePointFilter(Logger2 logger) {
        this.logger = logger;
    }

    abstract boolean isRejected(GpsReading location);

    @Override
    public boolean shouldFilter(GpsReading location) {
        boolean rejected = isRejected(location);
        if (rejected) {
            filteredCount++;
            logger.log(false, "PT_FLTR", getClass().getSimpleName(), "filtered: " + location);
        } else {
            skippedCount++;
        }
        return rejected;
    }

    @Override
    public boolean shouldRecordCounts() {
        return false;
    }

    @Override
    public int getFilteredCount() {
        return filteredCount;
    }

    @Override
    public int getSkippedCount() {
        return skippedCount;
    }
}
