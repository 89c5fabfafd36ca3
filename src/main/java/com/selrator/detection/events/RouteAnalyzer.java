package com.selrator.detection.events;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;
import java.util.Locale;

/**
 * Shared arithmetic of the event processors: speed-change rates over a window of GPS points, the
 * check whether a window needs an interpolated point (a gap of more than 1.5 s between readings
 * that should come once a second) and the text forms of numbers and coordinates in events.
 */
public final class RouteAnalyzer {
    /** Readings come once a second; a longer gap leaves a point to interpolate. */
    static final long MAX_GAP_MILLIS = 1500;

    private RouteAnalyzer() {
    }

    /** Rounds to two decimals. */
    public static float round(double value) {
        return Math.round(value * 100.0) / 100.0f;
    }

    public static String formatNumber(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatCoordinates(GpsReading location) {
        return location.getLatitude() + "," + location.getLongitude();
    }

    public static String formatLocation(GpsReading location) {
        return formatCoordinates(location);
    }

    /** Speed change (m/s) per second from the first to the last point of the window. */
    public static double calculateAccelerationRate(List<GpsReading> points) {
        return speedChangeRate(points);
    }

    /** As calculateAccelerationRate; braking gives a negative rate. */
    public static double calculateBrakingRate(List<GpsReading> points) {
        return speedChangeRate(points);
    }

    private static double speedChangeRate(List<GpsReading> points) {
        if (points == null || points.size() < 2) {
            return 0;
        }
        GpsReading first = points.get(0);
        GpsReading last = points.get(points.size() - 1);
        double seconds = (last.getSensorTime() - first.getSensorTime()) / 1000.0;
        if (seconds <= 0) {
            return 0;
        }
        return (last.getSpeed() - first.getSpeed()) / seconds;
    }

    /**
     * 0: no interpolation; 1: a point is missing between the first and second reading; 2: between
     * the second and third; 3: both.
     */
    public static int getInterpolationRequest(GpsReading first, GpsReading second, GpsReading third, Logger2 logger) {
        boolean firstGap = second.getSensorTime() - first.getSensorTime() > MAX_GAP_MILLIS;
        boolean secondGap = third.getSensorTime() - second.getSensorTime() > MAX_GAP_MILLIS;
        int request = firstGap && secondGap ? 3 : firstGap ? 1 : secondGap ? 2 : 0;
        if (logger != null) {
            logger.log(false, "R_ANL", "getInterpolationRequest", "request type: " + request);
        }
        return request;
    }

    public static int getInterpolationRequestType(GpsReading first, GpsReading second, GpsReading third, Logger2 logger) {
        return getInterpolationRequest(first, second, third, logger);
    }
}
