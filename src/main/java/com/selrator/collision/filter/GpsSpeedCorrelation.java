package com.selrator.collision.filter;

import com.selrator.collision2.CollisionConfig;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * Roller coaster check on the GPS trail: on a ride, speed rises as altitude falls (a strong
 * negative correlation between the two), the speed swings hard within short windows, and all of it
 * happens within minutes of the "trip" start.
 */
public class GpsSpeedCorrelation {
    static final long MAX_RIDE_SECONDS = 300;
    static final double MAX_CORRELATION = -0.7;
    static final float MIN_SPEED_SWING_MPH = 20f;

    private long timeGapSeconds;
    private double correlation;
    private float maxSpeedRange;

    public boolean evaluate(List<GpsReading> locations, long tripStartTime, CollisionConfig config) {
        if (locations == null || locations.size() < 3) {
            return false;
        }
        GpsReading last = locations.get(locations.size() - 1);
        timeGapSeconds = (last.getTimeReceived() - tripStartTime) / 1000L;

        int n = 0;
        double sumA = 0, sumS = 0, sumAA = 0, sumSS = 0, sumAS = 0;
        for (GpsReading point : locations) {
            if (point.getAltitude() == null) {
                continue;
            }
            double a = point.getAltitude();
            double s = point.getSpeedMph();
            n++;
            sumA += a;
            sumS += s;
            sumAA += a * a;
            sumSS += s * s;
            sumAS += a * s;
        }
        double varA = n * sumAA - sumA * sumA;
        double varS = n * sumSS - sumS * sumS;
        correlation = n > 2 && varA > 0 && varS > 0 ? (n * sumAS - sumA * sumS) / Math.sqrt(varA * varS) : 0;

        int window = Math.max(2, config.getRcWindows());
        maxSpeedRange = 0;
        for (int start = 0; start + 1 < locations.size(); start++) {
            float sum = 0;
            for (int i = start + 1; i < Math.min(locations.size(), start + window); i++) {
                sum += Math.abs(locations.get(i).getSpeedMph() - locations.get(i - 1).getSpeedMph());
            }
            maxSpeedRange = Math.max(maxSpeedRange, sum);
        }

        return timeGapSeconds <= MAX_RIDE_SECONDS && correlation <= MAX_CORRELATION
                && maxSpeedRange >= MIN_SPEED_SWING_MPH;
    }

    public long getTimeGapSeconds() {
        return timeGapSeconds;
    }

    public double getCorrelation() {
        return correlation;
    }

    public float getMaxSpeedRange() {
        return maxSpeedRange;
    }
}
