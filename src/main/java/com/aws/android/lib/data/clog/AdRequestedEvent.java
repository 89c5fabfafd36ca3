package com.aws.android.lib.data.clog;

/**
 * An ad was requested.
 */
public class AdRequestedEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.requested";
    }
}
