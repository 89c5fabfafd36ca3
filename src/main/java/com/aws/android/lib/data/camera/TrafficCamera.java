package com.aws.android.lib.data.camera;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;

/**
 * A traffic camera near a location, with its still image (live and cached URL) and position.
 */
public class TrafficCamera extends Data {
    private final Location location;
    private String name;
    private String state;
    private String latitude;
    private String longitude;
    private String staticUrl;
    private String staticCachedUrl;

    public TrafficCamera(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getStaticCachedUrl() {
        return staticCachedUrl;
    }

    public void setStaticCachedUrl(String staticCachedUrl) {
        this.staticCachedUrl = staticCachedUrl;
    }

    /** The views load the image from the URLs; the camera holds no image to release. */
    public void releaseImages() {
    }

    @Override
    public Data copy() {
        TrafficCamera c = new TrafficCamera(location == null ? null : (Location) location.copy());
        c.name = name;
        c.state = state;
        c.latitude = latitude;
        c.longitude = longitude;
        c.staticUrl = staticUrl;
        c.staticCachedUrl = staticCachedUrl;
        return c;
    }

    @Override
    public int hashCode() {
        return ("TrafficCamera" + staticUrl).hashCode();
    }
}
