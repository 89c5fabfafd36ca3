// Stand-in for the AppNexus SDK (not served): the events of an ad view.
package com.appnexus.opensdk;

import com.appnexus.opensdk.ut.adresponse.BaseAdResponse;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdLoaded(NativeAdResponse nativeAdResponse);

    void onLazyAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdExpanded(AdView adView);

    void onAdCollapsed(AdView adView);

    void onAdClicked(AdView adView);

    void onAdClicked(AdView adView, String clickUrl);

    void onAdImpressed(AdView adView, String impressionUrl);

    void onCreativeRequested(BaseAdResponse baseAdResponse);

    void onCreativeRetrieved(BaseAdResponse baseAdResponse);

    void onCreativeError(BaseAdResponse baseAdResponse, ResultCode resultCode);
}
