// Stand-in for the AdMarvel ad SDK (not served): how a mediation adapter reports an interstitial.
package com.admarvel.android.ads;

public interface AdMarvelInterstitialAdapterListener {
    void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String adId, AdMarvelAd adMarvelAd);

    void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String adId, int errorCode,
            AdMarvelUtils.ErrorReason errorReason, AdMarvelAd adMarvelAd);

    void onCloseInterstitialAd();
}
