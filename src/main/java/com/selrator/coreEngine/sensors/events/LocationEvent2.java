package com.selrator.coreEngine.sensors.events;

import android.content.Context;
import android.location.Location;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.http.EngineUtils;

/**
 * Class used to convey a GPS reading built from an android {@link Location}.
 */
public class LocationEvent2 extends GpsReading {
    /**
     * Transient fields are skipped by Java serialization and by Gson's default handling.
     */
    private transient boolean accurate;
    private transient boolean filtered;
    private transient float batteryLevel;
    private transient Location location;
    private transient Location previousLocation;

    /**
     * This constructor leaves location, previousLocation, accurate and batteryLevel at defaults,
     * so toString throws NullPointerException on such an instance.
     */
    public LocationEvent2(double latitude, double longitude, float speedMetersPerSec,
                          float accuracy, double altitude, float bearingAngle, long gpsTime,
                          long deviceLocalTime) {
        super(latitude, longitude, speedMetersPerSec, accuracy, altitude,bearingAngle,gpsTime,deviceLocalTime);
    }

    /**
     * Instantiates from an android location, using the current system time as device local time.
     *
     * @param context is required as this instance uses {@link EngineUtils#getBatteryLevel(Context)}
     * @param androidLocation The current location from Android Client
     * @param previousLocation The previous loc from Android Client
     */
    public LocationEvent2(Context context, Location androidLocation, Location previousLocation) {
        // Device local time is taken when this object is built, not from the location itself.
        super(androidLocation.getLatitude(),androidLocation.getLongitude(),androidLocation.getSpeed(),
                androidLocation.getAccuracy(),androidLocation.getAltitude(),androidLocation.getBearing(),androidLocation.getTime()
                ,System.currentTimeMillis());

        this.location = androidLocation;
        this.previousLocation = previousLocation;
        // Must run after both locations are assigned, since it reads them.
        updateAccuracyFlag();

        // Example: a battery level of 85 is stored as 0.85.
        this.batteryLevel = EngineUtils.getBatteryLevel(context) / 100.0f;
    }

    /**
     * Takes two locations and returns a boolean flag indicating if Current location is
     * of acceptable accuracy or not.
     * @param oldLoc The previous location from Android client
     * @param newLoc The current location from Android Client
     * @return true if Current location is of acceptable accuracy false otherwise
     */
    private static synchronized boolean isBetterAccuracy(Location oldLoc, Location newLoc) {
        // Rules: an accuracy of 20 m or better passes; if both are worse than 20 m it fails; a
        // worse new fix passes only within 5 m of the old one, e.g. 24 vs 21 passes, 30 vs 18
        // fails; with no accuracy on either, it passes.
        boolean retval = false;

        if (newLoc.hasAccuracy()) {
            if (newLoc.getAccuracy() <= 20.0f) {
                retval = true;
            } else if (oldLoc != null) {
                if (newLoc.getAccuracy() > 20.0f && oldLoc.getAccuracy()
                        > 20.0f) {
                    return false;
                } else {
                    return Math.abs(oldLoc.getAccuracy() - newLoc.getAccuracy()) <=
                            5.0f;
                }
            }
        } else if (oldLoc != null && !oldLoc.hasAccuracy()) {
            retval = true;
        }
        return retval;
    }

    /**
     * Update the {@link #accurate} flag based on comparison with previously received Loc and current location
     */
    private void updateAccuracyFlag() {
        this.accurate = isBetterAccuracy(previousLocation, location);
    }

    /**
     * Setter for {@link #filtered}
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public Location getPreviousLocation() {
        return previousLocation;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns a string of location time, LatLng, bearing, accuracy and speed
     */
    @Override
    public String toString() {
        return "Time : " + location.getTime() + " LatLng : " + location.getLatitude() + "," + location.getLongitude() + " Bearing : " +
                "" + location.getBearing() + " Accuracy : " + location.getAccuracy() + "  Speed : " + location.getSpeed();
    }

    /**
     * Tells if current location is accurate enough compared with the previous location.
     *
     * @return Set automatically based on {@link #isBetterAccuracy(Location, Location)}. FALSE OTHERWISE.
     * This is overridden to TRUE if {@link CoreConstants#debugMode} is TRUE
     */
    public boolean isAccurate() {
        // Debug mode makes every location count as accurate.
        return CoreConstants.debugMode || accurate;
    }

    /**
     * Gets the battery level of the device divided by 100
     */
    public float getBatteryLevel() {
        return batteryLevel;
    }

}
