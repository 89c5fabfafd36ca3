package com.aws.android.lib.data.clog;

/**
 * The user opted in (1) or out (0) of a vendor.
 */
public class VendorOptEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "user.vendor.opt";
    }

    public void setVendor(String vendor) {
        data.add(new Data("vendor", vendor));
    }

    public void setOptIn(int optIn) {
        data.add(new Data("optIn", optIn));
    }

    public void setUserId(String userId) {
        data.add(new Data("userId", userId));
    }
}
