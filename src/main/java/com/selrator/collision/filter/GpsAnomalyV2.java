package com.selrator.collision.filter;

import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision2.CollisionConfig;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * GPS anomaly check around a possible collision: the fixes of the window around the event say
 * that the vehicle drove on at speed (many fixes above 25 mph), or they disagree with themselves
 * (the speed from the distance between fixes differs from the reported speed). Either way the
 * trigger is not taken as a collision (the check gives 1).
 */
public class GpsAnomalyV2 {
    static final float HIGH_SPEED_MPH = 25f;

    private int highSpeedCount;
    private int totalCount;
    private float maxDeviation;

    public float determineGpsAnomalyV2(List<GpsReading> locations, long collisionStartTime, CollisionConfig config,
                                       DiagnosticLogger logger, List<GpsReading> window) {
        window.addAll(TripUtils.getDecelerationWindowForAnomaly(locations,
                (long) (config.getDelayBeforeMemsEvent() * 1000L), collisionStartTime,
                (long) (config.getDelayAfterMemsEvent() * 1000L), logger));
        totalCount = window.size();
        highSpeedCount = 0;
        maxDeviation = 0;
        for (int i = 0; i < window.size(); i++) {
            GpsReading point = window.get(i);
            if (point.getSpeedMph() > HIGH_SPEED_MPH) {
                highSpeedCount++;
            }
            if (i > 0) {
                GpsReading previous = window.get(i - 1);
                double metres = TripUtils.distanceBetween(previous, point);
                float haversineMph = TripUtils.metersPerSecondToMph(TripUtils.deltaRate(previous, point, metres));
                maxDeviation = Math.max(maxDeviation, Math.abs(haversineMph - point.getSpeedMph()));
            }
        }
        if (totalCount < config.getGpsLength3()) {
            return 0f;
        }
        float highSpeedRatio = (float) highSpeedCount / totalCount;
        boolean anomaly = highSpeedCount >= config.getGpsSpeed25Cnt()
                || maxDeviation >= config.getGpsHaversineSpeedDiff()
                || (totalCount >= config.getGpsLength1() && highSpeedRatio >= config.getGpsSpeedLengthRatio1())
                || (totalCount >= config.getGpsLength2() && highSpeedRatio >= config.getGpsSpeedLengthRatio2());
        return anomaly ? 1f : 0f;
    }

    public int getHighSpeedCount() {
        return highSpeedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public float getMaxDeviation() {
        return maxDeviation;
    }
}
