package com.selrator.detection.filters;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Keeps points out of event detection that can't take part in it: without a speed or a time, with
 * a negative speed, or not later than the point before them.
 */
public class TripStateTracker {
    private final Logger2 logger;
    private Long lastTime;

    public TripStateTracker(Logger2 logger) {
        this.logger = logger;
    }

    public boolean isFiltered(GpsReading location) {
        Long time = location.getSensorTime();
        boolean filtered = location.getSpeed() == null || location.getSpeed() < 0 || time == null
                || (lastTime != null && time <= lastTime);
        if (!filtered) {
            lastTime = time;
        } else {
            logger.log(false, "T_STATE", "isFiltered", "point kept out of event detection: " + location);
        }
        return filtered;
    }
}
