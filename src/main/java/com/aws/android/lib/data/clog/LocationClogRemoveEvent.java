package com.aws.android.lib.data.clog;

/**
 * A location was removed.
 */
public class LocationClogRemoveEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "user.location.remove";
    }

    public void setKeyLocationId(String locationId) {
        data.add(new Data("locationId", locationId));
    }

    public void setKeyLocationLat(double locationLat) {
        data.add(new Data("locationLat", locationLat));
    }

    public void setKeyLocationLong(double locationLong) {
        data.add(new Data("locationLong", locationLong));
    }

    public static LocationClogRemoveEvent createLocationRemoveEvent() {
        return new LocationClogRemoveEvent();
    }
}
