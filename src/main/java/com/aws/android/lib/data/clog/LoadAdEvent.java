package com.aws.android.lib.data.clog;

/**
 * An ad view started to load its ad.
 */
public class LoadAdEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.load";
    }
}
