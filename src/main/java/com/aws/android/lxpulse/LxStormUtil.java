/*
 * Finds the lightning flash nearest a location and computes great-circle distances with the
 * spherical law of cosines. findClosestStrike passes each flash through distance(Location, Flash),
 * which always works in miles, and keeps the smallest. With no flashes it returns a pulse with no
 * flash at VERY_FAR.
 */
package com.aws.android.lxpulse;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Point;
import com.aws.me.lib.data.lightning.Flash;
import com.aws.me.lib.data.lightning.Flashes;

public class LxStormUtil {


    public static final double VERY_FAR = 99999.0;  // more than 30 mile radius for locating a synthetic strike

    public static LxPulse findClosestStrike(Flashes flashes, Location loc) {
        // A null Flashes leaves this pulse with a null flash and VERY_FAR, which LxPulseMonitor
        // treats as GREEN.
        LxPulse closestPulse = new LxPulse(null, VERY_FAR);
        if (flashes != null) {
            // A placeholder flash at 0,0 means an empty array still returns a pulse with a
            // non-null flash at VERY_FAR.
            closestPulse.setFlash(new Flash(0, 0, new Point(0,0)));
            closestPulse.setDistance(VERY_FAR); // distance
            for (int i = 0; i < flashes.getFlashes().length; i++) {
                double d = LxStormUtil.distance(loc, flashes.getFlashes()[i]);
                // Strictly greater than, so when two flashes are equally close the first one is
                // kept.
                if (closestPulse.getDistance() > d) {
                    closestPulse.setFlash(flashes.getFlashes()[i]);
                    closestPulse.setDistance(d);
                }
            }
        }
        return closestPulse;
    }

    public static double distance(Location loc, Flash f) {
        return distance(loc.getCenterLatitude(), loc.getCenterLongitude(), f.getFlashLatitude(), f.getFlashLongitude(), 'M');
    }

    public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // For identical points, rounding can push the cosine slightly above 1, so it is capped
        // at 1 before acos.
        dist = Math.acos(Math.min(1.0, dist));
        dist = rad2deg(dist);
        // Degrees of arc times 60 nautical miles per degree times 1.1515 statute miles per
        // nautical mile, so 1 degree is about 69.09 miles; 'K' turns this into km, 'N' into
        // nautical miles, and any other char leaves miles.
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /*:: This function converts decimal degrees to radians						 :*/
    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*/
    public static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*:: This function converts radians to decimal degrees						 :*/
    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*/
    public static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

}
