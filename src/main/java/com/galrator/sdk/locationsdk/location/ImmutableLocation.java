package com.galrator.sdk.locationsdk.location;

import android.location.Location;

/**
 * Wraps a Location and exposes only getters; the wrapped object is not copied here, so changes to
 * it by whoever passed it in still show through.
 */
public class ImmutableLocation {
    private final Location location;

    public ImmutableLocation(Location location) {
        // A null location is not checked here; every getter then throws.
        this.location = location;
    }

    /**
     * Returns a copy of the Location object.
     *
     * @return a copy of a Location object.
     */
    public Location copyLocation() {
        // Gives a new Location each call, so changing the result leaves the wrapped one unchanged.
        return new Location(location);
    }

    /**
     * Get the estimated accuracy of this location, in meters.
     *
     * @return accuracy in meters.
     */
    public double getAccuracy() {
        // The float accuracy is widened to double; the value is the same as getAccuracyValue().
        return location.getAccuracy();
    }

    /**
     * Get the estimated accuracy of this location, from the location.getAccuracy() API.
     *
     * @return accuracy in meters.
     */
    public double getAccuracyValue() {
        return location.getAccuracy();
    }

    /**
     * Get the altitude if available, in meters above sea level.
     *
     * @return altitude in meters if available.
     */
    public double getAltitude() {
        return location.getAltitude();
    }

    /**
     * Get the bearing, in degrees.
     *
     * @return bearing in degrees if available.
     */
    public double getBearing() {
        // Location gives bearing as a float in degrees; it is widened here without range checking.
        return location.getBearing();
    }

    /**
     * Get the latitude, in degrees.
     *
     * @return latitude in degrees.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    /**
     * Get the longitude, in degrees.
     *
     * @return longitude in degrees.
     */
    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Get the speed if it is available, in meters/second over ground.
     *
     * @return speed in meters/second, if available.
     */
    public double getSpeed() {
        return location.getSpeed();
    }

    /**
     * Return the UTC time of this fix, in milliseconds since January 1, 1970.
     *
     * @return time of this fix, in milliseconds since January 1, 1970.
     */
    public long getTime() {
        return location.getTime();
    }

    @Override
    public String toString() {
        // Format is [latitude, longitude, accuracy], for example [40.7, -74.0, 12.0].
        return "[" + getLatitude() + ", " + getLongitude() + ", " + getAccuracy() + "]";
    }
}
