/*
 * Turns Prisadex interstitial events into AdMarvel interstitial callbacks tagged PRISADEX. The
 * adapter calls onReceiveInterstitialAd or onFailedToReceiveInterstitialAd itself when the view is
 * created or the SDK is missing. Dismissal and no-fill come from the SDK after displayInterstitial
 * starts the load.
 */
package com.admarvel.android.admarvelmedialetsadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.prisadex.advertising.AdView;

/**
 * Forwards Prisadex interstitial callbacks to the AdMarvel interstitial listener as PRISADEX
 * events; callbacks with no interstitial meaning do nothing.
 */
public class InternalPrisadexInterstitialListener implements AdView.AdListener {

	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;
	private AdMarvelAd adMarvelAd;

	public InternalPrisadexInterstitialListener(AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener, AdMarvelAd adMarvelAd) {
		this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
		this.adMarvelAd = adMarvelAd;
	}

	/**
	 * The adapter calls this right after the view is built, before any content loads, so it
	 * signals a ready view rather than a filled ad.
	 */
	public void onReceiveInterstitialAd() {
		if (adMarvelInterstitialAdapterListener != null) {
			adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.PRISADEX, adMarvelAd.getAdId(), adMarvelAd);
		}
	}

	public void onFailedToReceiveInterstitialAd() {
		if (adMarvelInterstitialAdapterListener != null) {
			// Uses the fixed code 205 with the reason text AdMarvelUtils gives for it; the ad id
			// comes from the AdMarvelAd captured at construction.
			adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.PRISADEX, adMarvelAd.getAdId(),
					205, AdMarvelUtils.getErrorReason(205), adMarvelAd);
		}
	}

	@Override
	public void onAdViewDismissEmbeddedBrowser(AdView arg0) {

	}

	@Override
	public void onAdViewDismissFullScreen(AdView arg0) {

	}

	@Override
	public void onAdViewDisplayEmbeddedBrowser(AdView arg0) {

	}

	@Override
	public void onAdViewExpandToFullScreen(AdView arg0) {

	}

	@Override
	public void onAdVisible(AdView arg0) {

	}

	@Override
	public void onFinishedLoadingView(AdView arg0) {

	}

	@Override
	public void onInterstitialDismissed(AdView arg0) {

		if (adMarvelInterstitialAdapterListener != null) {
			// Closing the interstitial is passed on as onCloseInterstitialAd, which carries no ad
			// details.
			adMarvelInterstitialAdapterListener.onCloseInterstitialAd();
		}
	}

	@Override
	public void onNoAdsAvailable(AdView arg0) {
		// slot type 2 is the interstitial slot
		if (arg0.getSlotType() == 2) {
			// This reaches AdMarvel only after prepare in displayInterstitial finds no ad; no-fill
			// events for other slot types are dropped by the test above.
			onFailedToReceiveInterstitialAd();
		}
	}

}
