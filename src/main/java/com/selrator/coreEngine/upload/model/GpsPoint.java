/*
 * A single GPS fix that Gson writes under short JSON keys, with Serializable allowing Java
 * serialization as well. The annotated names, not the field names, form the keys. Only the
 * timestamp has a getter; the other fields are set from Java and read back only through
 * serialization.
 */
package com.selrator.coreEngine.upload.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GpsPoint implements Serializable {

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lon")
    private double longitude;

    @SerializedName("ts")
    private long timestamp;

    @SerializedName("brng")
    private float bearing;

    @SerializedName("spd")
    private float speed;

    /**
     * Accuracy is an int, so a fractional value has to be converted by the caller before
     * setAccuracy.
     */
    @SerializedName("acc")
    private int accuracy;

    public long getTimestamp() {
        return timestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
