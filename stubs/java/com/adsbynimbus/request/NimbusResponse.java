// Stand-in for the Nimbus ad SDK (not served): a bid.
package com.adsbynimbus.request;

public class NimbusResponse {
    public final String bid_raw;

    public NimbusResponse(String bidRaw) {
        this.bid_raw = bidRaw;
    }
}
