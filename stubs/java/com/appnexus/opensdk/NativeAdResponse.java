// Stand-in for the AppNexus SDK (not served): a native ad.
package com.appnexus.opensdk;

public interface NativeAdResponse {
    String getSponsoredBy();

    String getAdditionalDescription();
}
