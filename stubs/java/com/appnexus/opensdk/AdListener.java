// Stand-in for the AppNexus SDK (not served): the events of an ad view (the lazy-load, impression
// and creative events are optional to a listener).
package com.appnexus.opensdk;

import com.appnexus.opensdk.ut.adresponse.BaseAdResponse;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdLoaded(NativeAdResponse nativeAdResponse);

    default void onLazyAdLoaded(AdView adView) {
    }

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdExpanded(AdView adView);

    void onAdCollapsed(AdView adView);

    void onAdClicked(AdView adView);

    void onAdClicked(AdView adView, String clickUrl);

    default void onAdImpressed(AdView adView, String impressionUrl) {
    }

    default void onCreativeRequested(BaseAdResponse baseAdResponse) {
    }

    default void onCreativeRetrieved(BaseAdResponse baseAdResponse) {
    }

    default void onCreativeError(BaseAdResponse baseAdResponse, ResultCode resultCode) {
    }
}
