// Stand-in for the AdMarvel ad SDK (not served): the base of a mediation adapter, which the SDK
// loads for a network named in an ad response. The mediation itself is not rebuilt.
package com.admarvel.android.ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public abstract class AdMarvelAdapter {
    public abstract String getAdapterVersion();

    protected abstract String getAdnetworkSDKVersionInfo();

    protected abstract AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader xmlReader);

    protected abstract View requestNewAd(AdMarvelAdapterListener listener, Activity activity, AdMarvelAd adMarvelAd,
            Map<String, Object> targetingParams, int backgroundColor, int textFontColor);

    protected abstract void initialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

    protected abstract void uninitialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

    protected abstract void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener, Activity activity,
            AdMarvelAd adMarvelAd, Map<String, Object> targetParams, int backgroundColor, int textFontColor);

    protected abstract void displayInterstitial(Activity activity, String adId);

    protected abstract void cleanupView(View createdView);

    protected abstract void resume(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

    protected abstract void pause(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);
}
