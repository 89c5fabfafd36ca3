package com.selrator.sdk.receiver.recording.filters;

import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * Sorts the points of a flush into those kept for the trip and those skipped: a point without a
 * position, or with the same time as the point kept before it, is skipped.
 */
public class LocationProcessor {
    public interface Listener {
        void onLocation(GpsReading location);

        void onSkippedLocation(GpsReading location);
    }

    private final Listener listener;
    private Long lastTime;

    public LocationProcessor(Listener listener) {
        this.listener = listener;
    }

    public void processLocations(List<GpsReading> locations) {
        for (GpsReading location : locations) {
            boolean skip = location.getLatitude() == null || location.getLongitude() == null
                    || (lastTime != null && lastTime.equals(location.getSensorTime()));
            if (skip) {
                listener.onSkippedLocation(location);
            } else {
                lastTime = location.getSensorTime();
                listener.onLocation(location);
            }
        }
    }
}
