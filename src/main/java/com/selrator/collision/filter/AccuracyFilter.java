package com.selrator.collision.filter;

import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Rejects GPS fixes with no accuracy, a non-positive one, or one of 163 m or more (the limit the
 * engine's own AccuracyLocationFilter keeps), so that they take no part in collision detection.
 */
public class AccuracyFilter {
    static final float MAX_ACCURACY_METERS = 163f;

    public boolean isLowAccuracy(GpsReading fix, DiagnosticLogger logger) {
        Float accuracy = fix.getAccuracy();
        boolean low = accuracy == null || accuracy <= 0 || accuracy >= MAX_ACCURACY_METERS;
        if (low && logger != null) {
            logger.log("C_ACC_FLTR", "isLowAccuracy", "Location filtered, accuracy: " + accuracy);
        }
        return low;
    }

    public boolean shouldDiscard(GpsReading fix, DiagnosticLogger logger) {
        return isLowAccuracy(fix, logger);
    }
}
