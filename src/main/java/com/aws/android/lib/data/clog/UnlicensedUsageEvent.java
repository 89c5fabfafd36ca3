package com.aws.android.lib.data.clog;

/**
 * The app was started from an install that the licence check did not accept.
 */
public class UnlicensedUsageEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.unlicensed.usage";
    }

    public void setSelectedApp(String selectedApp) {
        data.add(new Data("selectedApp", selectedApp));
    }

    public void setAllowedToUse(boolean allowedToUse) {
        data.add(new Data("allowedToUse", allowedToUse));
    }
}
