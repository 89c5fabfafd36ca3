package com.aws.android.lib.data.clog;

/**
 * An ad stopped showing.
 */
public class AdEndEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.end";
    }
}
