package com.selrator.collision.filter;

import com.selrator.collision.analysis.Pair2;
import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision2.CollisionConfig;
import com.selrator.model.MotionState;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * Ski run check from the trip's own signals: the GPS deceleration score is low, the trip went
 * downhill (from its start, and within the recent window), it covered a ski run's distance, and
 * the accelerometer energy around the event lies in the band of skiing rather than of a crash.
 */
public class TelematicsSkiFilter {
    private static final float GRAVITY = 9.80665f;

    public boolean classifyTelematicsSki(MotionState motion, GpsReading tripStart, List<GpsReading> locations,
                                         List<AccelerometerReading> accelSamples, DiagnosticLogger logger,
                                         float l2, CollisionConfig config) {
        if (tripStart == null || locations == null || locations.isEmpty() || tripStart.getAltitude() == null) {
            return false;
        }
        GpsReading first = locations.get(0);
        GpsReading last = motion != null && motion.getLastGpsPoint() != null ? motion.getLastGpsPoint() : locations.get(locations.size() - 1);
        if (last.getAltitude() == null || first.getAltitude() == null) {
            return false;
        }
        double tripAltitudeChange = last.getAltitude() - tripStart.getAltitude();
        double windowAltitudeChange = last.getAltitude() - first.getAltitude();
        double tripDistance = TripUtils.distanceBetween(new Pair2<>(tripStart.getLatitude(), tripStart.getLongitude()),
                new Pair2<>(last.getLatitude(), last.getLongitude()));

        double energy = 0;
        if (accelSamples != null) {
            for (AccelerometerReading sample : accelSamples) {
                double excess = (sample.getMagnitude() == null ? 0 : sample.getMagnitude()) - GRAVITY;
                energy += excess * excess;
            }
        }

        boolean downhill = tripAltitudeChange <= config.getAltChange() || windowAltitudeChange <= config.getMaxAltChange();
        boolean runDistance = tripDistance <= config.getSkiTripDist1() && tripDistance >= config.getSkiTripDist2();
        boolean skiEnergy = energy >= config.getSkiEnergy1() && energy <= config.getSkiEnergy2();
        boolean ski = l2 < config.getSkiL2Thres() && downhill && runDistance && skiEnergy;
        if (logger != null) {
            logger.log("C_SKI_FLTR", "classifyTelematicsSki", "altitude change = " + tripAltitudeChange
                    + ", window altitude change = " + windowAltitudeChange + ", distance = " + tripDistance
                    + ", energy = " + energy + ", l2 = " + l2 + ", ski = " + ski);
        }
        return ski;
    }
}
