/*
 * Relays Prisadex banner events to an AdMarvelAdapterListener. Dismissals become onClose,
 * embedded-browser or full-screen openings become onExpand, load-finished and visible both become
 * onReceiveAd, and no-fill becomes a failure with code 205. Each SDK callback checks the slot type
 * first. The adapter also calls onFailedToReceiveAd directly when the SDK manager is unavailable.
 */
package com.admarvel.android.admarvelmedialetsadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.prisadex.advertising.AdView;

/**
 * Forwards Prisadex banner callbacks to the AdMarvel listener, acting only on slot type 1 so
 * interstitial events are not taken as banner events.
 */
public class InternalPrisadexListener implements AdView.AdListener {

	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelAd adMarvelAd;

	public InternalPrisadexListener(AdMarvelAdapterListener adMarvelAdapterListener, AdMarvelAd adMarvelAd) {
		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;
	}

	/**
	 * onNoAdsAvailable and the adapter's missing-manager path share this method, so both report
	 * the same code and reason.
	 */
	public void onFailedToReceiveAd() {
		if (adMarvelAdapterListener != null) {
			adMarvelAdapterListener.onFailedToReceiveAd(205, AdMarvelUtils
					.getErrorReason(205), adMarvelAd);
		}
	}

	// slot type 1 is the banner slot
	@Override
	public void onAdViewDismissEmbeddedBrowser(AdView arg0) {
		// Both dismiss callbacks map to onClose and both open callbacks map to onExpand, so the
		// AdMarvel side cannot tell an embedded browser from full screen.
		if (arg0.getSlotType() == 1) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onClose();
			}
		}
	}

	@Override
	public void onAdViewDismissFullScreen(AdView arg0) {
		if (arg0.getSlotType() == 1) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onClose();
			}
		}
	}

	@Override
	public void onAdViewDisplayEmbeddedBrowser(AdView arg0) {
		if (arg0.getSlotType() == 1) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onExpand();
			}
		}
	}

	@Override
	public void onAdViewExpandToFullScreen(AdView arg0) {
		if (arg0.getSlotType() == 1) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onExpand();
			}
		}
	}

	@Override
	public void onFinishedLoadingView(AdView arg0) {
		if (arg0.getSlotType() == 1) {
			if (adMarvelAdapterListener != null) {
				// onAdVisible also calls onReceiveAd, so a banner that both finishes loading and
				// becomes visible is reported as received twice.
				adMarvelAdapterListener.onReceiveAd(adMarvelAd);
			}
		}
	}

	@Override
	public void onInterstitialDismissed(AdView arg0) {

	}

	@Override
	public void onNoAdsAvailable(AdView arg0) {
		if (arg0.getSlotType() == 1) {
			onFailedToReceiveAd();
		}
	}

	@Override
	public void onAdVisible(AdView arg0) {
		if (arg0.getSlotType() == 1) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onReceiveAd(adMarvelAd);
			}
		}
	}
}
