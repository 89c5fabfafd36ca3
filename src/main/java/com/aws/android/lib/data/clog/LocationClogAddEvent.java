package com.aws.android.lib.data.clog;

/**
 * A location was added.
 */
public class LocationClogAddEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "user.location.add";
    }

    public void setKeyLocationId(String locationId) {
        data.add(new Data("locationId", locationId));
    }

    public void setKeyLocationCityId(String locationCityId) {
        data.add(new Data("locationCityId", locationCityId));
    }

    public void setKeyLocationLat(double locationLat) {
        data.add(new Data("locationLat", locationLat));
    }

    public void setKeyLocationLong(double locationLong) {
        data.add(new Data("locationLong", locationLong));
    }

    public void setKeyLocationSelectionType(String locationSelectionType) {
        data.add(new Data("locationSelectionType", locationSelectionType));
    }

    public static LocationClogAddEvent createLocationAddEvent() {
        return new LocationClogAddEvent();
    }
}
