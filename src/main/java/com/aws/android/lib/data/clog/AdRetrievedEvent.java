package com.aws.android.lib.data.clog;

/**
 * An ad was received.
 */
public class AdRetrievedEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.retrieved";
    }
}
