// Stand-in for the AdMarvel ad SDK (not served): how a mediation adapter reports a banner.
package com.admarvel.android.ads;

public interface AdMarvelAdapterListener {
    void onReceiveAd(AdMarvelAd adMarvelAd);

    void onFailedToReceiveAd(int errorCode, AdMarvelUtils.ErrorReason errorReason, AdMarvelAd adMarvelAd);

    void onExpand();

    void onClose();
}
