package com.aws.android.lib.data.clog;

/**
 * The app was upgraded from a previous version.
 */
public class AppUpgradeEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.upgrade";
    }

    public void setPreviousAppVersion(String previousAppVersion) {
        data.add(new Data("previousAppVersion", previousAppVersion));
    }
}
