package com.aws.android.lib.storage;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.Storage;

/**
 * A Storage that also reads back the locations that the older layer's DataStorage saved, one
 * DEL-separated record per key, as locations of this layer.
 */
public class DataStorage extends Storage {

    public DataStorage(String name) {
        super(name);
    }

    /** The location saved under key, or null when none is. */
    public Location getLocation(String key) {
        String content = getString(key);
        if (content == null) return null;
        com.aws.me.lib.data.Location saved = new com.aws.me.lib.data.Location(
                new com.aws.me.lib.storage.DataStorage.StorageLocationParser(
                        split(content, com.aws.me.lib.storage.DataStorage.DEL)));
        Location location = new Location();
        location.setId(String.valueOf(saved.getId()));
        location.setCenter(saved.getCenterLatitude(), saved.getCenterLongitude());
        location.setLocationName(saved.getLocationName());
        location.setUsername(saved.getUsername());
        location.setCity(saved.getCity());
        location.setState(saved.getState());
        location.setCountry(saved.getCountry());
        location.setCityCode(saved.getCityCode());
        location.setZipCode(saved.getZipCode());
        location.setStationId(saved.getStationId());
        location.setStationType(saved.getStationType());
        location.setUs(saved.isUs());
        location.setIndex(saved.getIndex());
        location.setProtectLocationId(saved.getProtectLocationId());
        location.setAlertNotificationActive(saved.isAlertNotificationActive());
        location.setDma(saved.getDma());
        return location;
    }
}
