package com.aws.android.lib.data.clog;

/**
 * The fields that every driving SDK event logs.
 */
public abstract class ArityBaseEvent extends ClientLoggingEvent {

    public void setVendor(String vendor) {
        data.add(new Data("vendor", vendor));
    }

    public void setUserId(String userId) {
        data.add(new Data("userId", userId));
    }

    public void setDeviceId(String deviceId) {
        data.add(new Data("deviceId", deviceId));
    }

    public void setTripId(String tripId) {
        data.add(new Data("tripId", tripId));
    }

    public void setLatitude(String latitude) {
        data.add(new Data("latitude", latitude));
    }

    public void setLongitude(String longitude) {
        data.add(new Data("longitude", longitude));
    }

    public void setErrorType(String errorType) {
        data.add(new Data("errorType", errorType));
    }

    public void setKeyErrorCategory(String errorCategory) {
        data.add(new Data("errorCategory", errorCategory));
    }
}
