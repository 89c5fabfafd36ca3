package com.aws.android.lib.data.clog;

/**
 * The user clicked an ad.
 */
public class AdClickEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.click";
    }

    public void setDemandSource(String demandSource) {
        data.add(new Data("demandSource", demandSource));
    }
}
