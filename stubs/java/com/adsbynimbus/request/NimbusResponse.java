// Stand-in for the Nimbus ad SDK (not served): a bid that can be rendered.
package com.adsbynimbus.request;

public class NimbusResponse extends com.adsbynimbus.openrtb.response.NimbusResponse {
    public String markup() {
        return markup;
    }

    public String placementId() {
        return placement_id;
    }
}
