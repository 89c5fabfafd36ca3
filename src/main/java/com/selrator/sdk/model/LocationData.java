/*
 * Builds a GpsReading from a location fix given time first, reordering the values for the parent
 * constructor.
 */
package com.selrator.sdk.model;

import com.selrator.trip.sensor.reading.GpsReading;

public class LocationData extends GpsReading {

    /**
     * Creates a new location fix from the given readings
     */
    public LocationData(long time, double latitude, double longitude, float speed,
                        float horizontalAccuracy, float mBearing, double altitude) {
        // Arguments go to the parent as latitude, longitude, speed, bearing, altitude, accuracy,
        // time, then 0L; swapping same-typed values here would still compile.
        super(latitude, longitude, speed, mBearing, altitude, horizontalAccuracy,
                time, 0L);
    }

    @Override
    public String toString() {
        // Appends the parent's toString, so values may print twice.
        return "DEKLocationData{" +
                "  time=" + getSensorTime() +
                ", Current loc latitude=" + getLatitude() +
                ", Current loc longitude=" + getLongitude() +
                ", speed=" + getSpeed() +
                ", altitude=" + getAltitude() +
                ", bearing=" + getBearing() +
                ", horizontalAccuracyMeters=" + getAccuracy() +
                ", " + super.toString() +
                '}';
    }
}
