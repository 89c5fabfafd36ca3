package com.aws.android.lib.data.clog;

/**
 * The app was installed (first start).
 */
public class AppInstallEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.install";
    }
}
