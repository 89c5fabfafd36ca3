/*
 * Holds one GPS trail point in two forms: timeStamp and location are strings written to JSON under
 * gpsTime and gpsPosition, while time, latitude and longitude are transient numeric values that
 * Gson leaves out. Speed, accuracy, altitude and bearing are serialized as numbers.
 */
package com.selrator.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The objects describe the GPS trail points recorded during the trip
 */

public class SignificantLocation2 {
    /**
     * The time stamp.
     */
    @SerializedName("gpsTime")
    public String timeStamp;

    /**
     * The time
     */
    public transient long time;
    /**
     * The Location
     */
    @SerializedName("gpsPosition")
    public String location;

    /**
     * The Latitude
     */
    public transient double latitude;

    /**
     * The Longitude
     */
    public transient double longitude;

    /**
     * The Speed
     */
    @SerializedName("gpsSpeed")
    public float speed;
    /**
     * The Accuracy
     */
    @SerializedName("gpsAccuracy")
    public float accuracy;
    /**
     * The Altitude
     */
    @SerializedName("gpsAltitude")
    public double altitude;
    /**
     * Bearing as Double
     */
    @SerializedName("gpsBearing")
    public double bearing;


    public float getSpeed() {
        return speed;
    }

    /**
     * Sets only the transient number; location is a separate string, so a caller changing the
     * coordinates must also call setLocation to keep the JSON in step.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Likewise sets only the transient time; timeStamp must be set on its own for gpsTime to
     * change.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Stored as given; nothing parses it back into latitude and longitude.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTime() {
        return time;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }


    public double getLatitude() {
        return latitude;
    }


    /**
     * Bearing is kept as a double, wider than the float speed and accuracy, and no range is
     * enforced.
     */
    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }


    public double getBearing() {
        return bearing;
    }

    /**
     * Prints the transient fields too, so it can show values that the JSON omits.
     */
    @Override
    public String toString() {
        return "DEKSignificantLocation{" +
                "timeStamp='" + timeStamp + '\'' +
                ", time=" + time +
                ", location='" + location + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", accuracy=" + accuracy +
                ", altitude=" + altitude +
                ", bearing=" + bearing +
                '}';
    }
}
