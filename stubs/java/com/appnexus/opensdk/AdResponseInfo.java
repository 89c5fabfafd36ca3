// Stand-in for the AppNexus SDK (not served): what is known of a served ad.
package com.appnexus.opensdk;

public class AdResponseInfo {
    private final String adType;
    private final String creativeId;

    public AdResponseInfo(String adType, String creativeId) {
        this.adType = adType;
        this.creativeId = creativeId;
    }

    public String getAdType() {
        return adType;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
