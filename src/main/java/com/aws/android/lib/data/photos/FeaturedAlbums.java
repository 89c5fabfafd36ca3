package com.aws.android.lib.data.photos;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * The featured photo albums for a location's country.
 */
public class FeaturedAlbums extends WeatherData {
    private WBPhotoAlbum[] photoAlbums;

    public FeaturedAlbums(Location location) {
        super(location);
    }

    public WBPhotoAlbum[] getPhotoAlbums() {
        return photoAlbums;
    }

    public void setPhotoAlbums(WBPhotoAlbum[] photoAlbums) {
        this.photoAlbums = photoAlbums;
    }

    @Override
    public Data copy() {
        FeaturedAlbums f = new FeaturedAlbums(location == null ? null : (Location) location.copy());
        if (photoAlbums != null) {
            f.photoAlbums = new WBPhotoAlbum[photoAlbums.length];
            for (int i = 0; i < photoAlbums.length; i++) {
                f.photoAlbums[i] = photoAlbums[i] == null ? null : (WBPhotoAlbum) photoAlbums[i].copy();
            }
        }
        return f;
    }

    @Override
    public int hashCode() {
        return "FeaturedAlbums".hashCode();
    }
}
