package com.selrator.collision.filter;

import com.selrator.collision.analysis.Pair2;
import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Tells whether a trip starts or ends at a known place of one kind (an amusement park with roller
 * coasters, or a ski area), where hard decelerations are rides or runs, not collisions. The places
 * are a small built-in table of centres and radii.
 */
public class GeoSpatialFilter {
    static final String ROLLER_COASTER = "ROLLER_COASTER";
    static final String SKI = "SKI";

    /** type, latitude, longitude, radius in metres */
    private static final Object[][] PLACES = {
            {ROLLER_COASTER, 41.4822, -82.6835, 1500.0},   // Cedar Point, Sandusky OH
            {ROLLER_COASTER, 34.4253, -118.5972, 1200.0},  // Six Flags Magic Mountain, Valencia CA
            {ROLLER_COASTER, 39.3447, -84.2686, 1200.0},   // Kings Island, Mason OH
            {ROLLER_COASTER, 28.4744, -81.4678, 1500.0},   // Orlando theme parks, FL
            {SKI, 39.6061, -106.3550, 5000.0},             // Vail, CO
            {SKI, 40.6514, -111.5080, 4000.0},             // Park City, UT
            {SKI, 50.1150, -122.9486, 6000.0},             // Whistler Blackcomb, BC
            {SKI, 39.1969, -106.8175, 4000.0},             // Aspen, CO
    };

    public boolean isGeoSpatialMatch(GpsReading tripStart, GpsReading last, DiagnosticLogger logger, String type) {
        boolean match = isInPlace(tripStart, type) || isInPlace(last, type);
        if (logger != null) {
            logger.log("C_GEO_FLTR", "isGeoSpatialMatch", type + " match = " + match);
        }
        return match;
    }

    private static boolean isInPlace(GpsReading point, String type) {
        if (point == null || point.getLatitude() == null || point.getLongitude() == null) {
            return false;
        }
        for (Object[] place : PLACES) {
            if (place[0].equals(type) && TripUtils.distanceBetween(
                    new Pair2<>(point.getLatitude(), point.getLongitude()), new Pair2<>((Double) place[1], (Double) place[2])) <= (Double) place[3]) {
                return true;
            }
        }
        return false;
    }
}
