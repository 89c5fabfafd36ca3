// Stand-in for the AppNexus SDK (not served): the response that a creative came from.
package com.appnexus.opensdk.ut.adresponse;

import com.appnexus.opensdk.AdResponseInfo;

public class BaseAdResponse {
    private final AdResponseInfo adResponseInfo;

    public BaseAdResponse(AdResponseInfo adResponseInfo) {
        this.adResponseInfo = adResponseInfo;
    }

    public AdResponseInfo getAdResponseInfo() {
        return adResponseInfo;
    }
}
