package com.aws.android.lib.data.clog;

/**
 * The install attribution vendor's ids.
 */
public class AttributionEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.attribution";
    }

    public void setVendor(String vendor) {
        data.add(new Data("vendor", vendor));
    }

    public void setDeviceId(String deviceId) {
        data.add(new Data("deviceId", deviceId));
    }

    public void setAppId(String appId) {
        data.add(new Data("appId", appId));
    }

    public void setAppInstanceId(String appInstanceId) {
        data.add(new Data("appInstanceId", appInstanceId));
    }
}
