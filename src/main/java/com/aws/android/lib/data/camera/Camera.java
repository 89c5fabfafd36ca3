package com.aws.android.lib.data.camera;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * A weather camera near a location: its names, its still and thumbnail images and the URLs of its
 * latest images (at most five, oldest first). The views load the images from the URLs.
 */
public class Camera extends WeatherData {
    private static final int MAX_IMAGE_COUNT = 5;
    private String id;
    private String name;
    private String city;
    private String state;
    private String distance;
    private String staticUrl;
    private String thumbnailUrl;
    private String[] imageUrls;

    public Camera(Location location) {
        super(location);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    /** Keeps the last five URLs, in their order. */
    public void setImageUrls(String[] urls) {
        if (urls == null) {
            imageUrls = null;
            return;
        }
        int length = Math.min(urls.length, MAX_IMAGE_COUNT);
        imageUrls = new String[length];
        System.arraycopy(urls, urls.length - length, imageUrls, 0, length);
    }

    /** The URL of image {@code index}, or null when there is none. */
    public String getImageURL(int index) {
        return imageUrls != null && index >= 0 && index < imageUrls.length ? imageUrls[index] : null;
    }

    public int getMaxImageCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    /** Drops the image URLs; getMaxImageCount is 0 until setImageUrls runs again. */
    public void releaseImages() {
        imageUrls = null;
    }

    @Override
    public Data copy() {
        Camera c = new Camera(location == null ? null : (Location) location.copy());
        c.id = id;
        c.name = name;
        c.city = city;
        c.state = state;
        c.distance = distance;
        c.staticUrl = staticUrl;
        c.thumbnailUrl = thumbnailUrl;
        c.imageUrls = imageUrls == null ? null : imageUrls.clone();
        return c;
    }

    @Override
    public int hashCode() {
        return ("Camera" + id).hashCode();
    }
}
