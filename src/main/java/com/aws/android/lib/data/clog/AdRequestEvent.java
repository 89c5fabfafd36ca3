package com.aws.android.lib.data.clog;

/**
 * An ad request ended, filled or not, after the latency in seconds.
 */
public class AdRequestEvent extends BaseAdRequestEvent {

    @Override
    public String getType() {
        return "ad.request";
    }

    public void setSuccessful(boolean successful) {
        data.add(new Data("successful", successful));
    }

    public void setLatency(double latency) {
        data.add(new Data("latency", latency));
    }

    public void setFailureReason(String failureReason) {
        data.add(new Data("failureReason", failureReason));
    }

    public void setNetworkStatus(String networkStatus) {
        data.add(new Data("networkStatus", networkStatus));
    }
}
