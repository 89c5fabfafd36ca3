package com.aws.android.lib.data.clog;

/**
 * The user skipped an ad.
 */
public class AdSkipEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.skip";
    }
}
