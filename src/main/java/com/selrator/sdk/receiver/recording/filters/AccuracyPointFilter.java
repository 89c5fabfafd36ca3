package com.selrator.sdk.receiver.recording.filters;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Drops points without a position or with no accuracy, a non-positive one, or one of 163 m or
 * more (the limit of the engine's AccuracyLocationFilter).
 */
public class AccuracyPointFilter extends BasePointFilter {
    static final float MAX_ACCURACY_METERS = 163f;

    public AccuracyPointFilter(Logger2 logger) {
        super(logger);
    }

    @Override
    boolean isRejected(GpsReading location) {
        Float accuracy = location.getAccuracy();
        return location.getLatitude() == null || location.getLongitude() == null
                || accuracy == null || accuracy <= 0 || accuracy >= MAX_ACCURACY_METERS;
    }
}
