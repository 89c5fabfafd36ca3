package com.aws.android.lib.data.clog;

/**
 * An ad started to show.
 */
public class AdStartEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.start";
    }
}
