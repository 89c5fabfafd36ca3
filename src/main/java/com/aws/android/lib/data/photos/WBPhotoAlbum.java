package com.aws.android.lib.data.photos;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * A named album of photos near a location, with the tag that selects it.
 */
public class WBPhotoAlbum extends WeatherData {
    private String albumName;
    private String tag;
    private WBPhoto[] photos;

    public WBPhotoAlbum(Location location) {
        super(location);
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public WBPhoto[] getPhotos() {
        return photos;
    }

    public void setPhotos(WBPhoto[] photos) {
        this.photos = photos;
    }

    @Override
    public Data copy() {
        WBPhotoAlbum a = new WBPhotoAlbum(location == null ? null : (Location) location.copy());
        a.albumName = albumName;
        a.tag = tag;
        a.photos = photos == null ? null : photos.clone();
        return a;
    }

    @Override
    public int hashCode() {
        return ("WBPhotoAlbum" + albumName).hashCode();
    }
}
