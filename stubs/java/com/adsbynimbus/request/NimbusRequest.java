// Stand-in for the Nimbus ad SDK (not served): a request for a bid.
package com.adsbynimbus.request;

import com.adsbynimbus.openrtb.request.Format;

public class NimbusRequest {
    public final String position;
    public final Format format;
    public final int adPosition;

    private NimbusRequest(String position, Format format, int adPosition) {
        this.position = position;
        this.format = format;
        this.adPosition = adPosition;
    }

    public static NimbusRequest forBannerAd(String position, Format format, int adPosition) {
        return new NimbusRequest(position, format, adPosition);
    }
}
