package com.selrator.sdk.receiver.recording.filters;

import com.selrator.receiver.Logger2;
import com.selrator.receiver.util.Utils2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Drops a point that jumped: its distance from the last point let through, over the time between
 * them, is faster than the configured maximum permitted speed (mph).
 */
public class DistancePointFilter extends BasePointFilter {
    private static final double METERS_PER_SECOND_PER_MPH = 0.44704;
    private GpsReading last;

    public DistancePointFilter(Logger2 logger) {
        super(logger);
    }

    @Override
    boolean isRejected(GpsReading location) {
        if (location.getLatitude() == null || location.getLongitude() == null || location.getSensorTime() == null) {
            return false;
        }
        if (last != null) {
            double seconds = Math.max(1.0, (location.getSensorTime() - last.getSensorTime()) / 1000.0);
            double meters = Utils2.distanceMeters(last.getLatitude(), last.getLongitude(),
                    location.getLatitude(), location.getLongitude());
            double maxMeters = logger.getConfiguration().getMaxPermittedSpeed() * METERS_PER_SECOND_PER_MPH * seconds;
            if (meters > maxMeters) {
                return true;
            }
        }
        last = location;
        return false;
    }
}
