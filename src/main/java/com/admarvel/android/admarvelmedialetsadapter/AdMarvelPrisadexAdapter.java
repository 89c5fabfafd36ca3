/*
 * Connects the AdMarvel adapter contract to the Prisadex SDK. loadAd copies ad settings from the
 * parsed response XML onto the AdMarvelAd and into instance fields, and requestNewAd later builds
 * a BannerAdView from them and starts its load with prepare. Interstitials take two steps:
 * requestIntersitialNewAd creates the view and reports success at once, and displayInterstitial
 * later calls prepare on that same view. Results come back through the two internal listener
 * classes. The lifecycle methods pass start, stop, pause and resume on to the AdManager singleton
 * and log any exception rather than letting it propagate.
 */
package com.admarvel.android.admarvelmedialetsadapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.prisadex.advertising.AdManager;
import com.prisadex.advertising.BannerAdView;
import com.prisadex.advertising.InterstitialAdView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * AdMarvel SDK Adapter for Prisadex SDK
 * 
 */
public class AdMarvelPrisadexAdapter extends AdMarvelAdapter {

	/**
	 * Each request replaces these fields, so they only point at the latest request's listener;
	 * views created earlier keep the listener they were given.
	 */
	private InternalPrisadexListener internalPrisadexListener = null;
	private InternalPrisadexInterstitialListener internalPrisadexInterstitialListener = null;

	/**
	 * loadAd fills these three fields and requestNewAd reads them, so loadAd must run first, and a
	 * banner uses the values of the most recent loadAd call; interstitial requests never read
	 * them.
	 */
	private String slotKeywords = null;
	private String blockedKeywords = null;
	private HashMap<String, String> customMacros = null;

	/**
	 * Weak handle to the latest interstitial view; the view itself is kept alive by
	 * latestInterstitialAdView until the next request replaces it.
	 */
	private WeakReference<InterstitialAdView> interstitialAdViewReference;
	private InterstitialAdView latestInterstitialAdView;

	public AdMarvelPrisadexAdapter() {

	}

	@Override
	public String getAdapterVersion() {
		return Version.ADAPTER_VERSION;
	}

	@Override
	protected String getAdnetworkSDKVersionInfo() {
		return "admarvel_version: " + Version.ADAPTER_VERSION + "; medialet_sdk_version: " + getAdNetworkSDKVersion() + "; date: "
				+ getAdNetworkSDKDate();
	}

	private String getAdNetworkSDKVersion() {
		return "2.3.3";
	}

	private String getAdNetworkSDKDate() {
		return "09-25-2012";
	}

	@Override
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader xmlReader) {
		/** The parsed data from the response XML can be obtained from the parsedXMLData instance **/
		AdMarvelXMLElement adXMLElement = xmlReader.getParsedXMLData();

		adMarvelAd.setMustBeVisible(true);

		// A missing or empty appid marks the ad as an error with code 306, but parsing still
		// continues, so the remaining attributes are still copied onto the ad.
		String appid = (String) adXMLElement.getAttributes().get("appid");
		if (appid != null && appid.length() > 0) {
			adMarvelAd.setAppId(appid);
		} else {
			// error should be returned when loading ad
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306);
			adMarvelAd.setErrorReason("Missing SDK prisadex appid");
		}

		// adid, slotname, width and height are set on the ad only when they are non-empty;
		// otherwise the setter is not called at all.
		String adid = (String) adXMLElement.getAttributes().get("adid");
		if (adid != null && adid.length() > 0) {
			adMarvelAd.setAdId(adid);
		}

		String slotname = (String) adXMLElement.getAttributes().get("slotname");
		if (slotname != null && slotname.length() > 0) {
			adMarvelAd.setSlotName(slotname);
		}

		String width = (String) adXMLElement.getAttributes().get("width");
		if (width != null && width.length() > 0) {
			adMarvelAd.setWidth(width);
		}

		String height = (String) adXMLElement.getAttributes().get("height");
		if (height != null && height.length() > 0) {
			adMarvelAd.setHeight(height);
		}

		// These are stored without a non-empty check because requestNewAd drops null or empty
		// values before applying them.
		slotKeywords = (String) adXMLElement.getAttributes().get("keywords");
		blockedKeywords = (String) adXMLElement.getAttributes().get("blockedkeywords");
		String keyValues = (String) adXMLElement.getAttributes().get("keyvalues");
		// A fresh map on every load keeps macros from an earlier response from carrying over to
		// the next banner.
		customMacros = new HashMap<String, String>();
		customMacros.clear();
		if (keyValues != null && keyValues.length() > 0) {
			// The pipe is escaped because split takes a regex. keyvalues is pipe-separated
			// key:value pairs, so "a:1|b:2" gives {a=1, b=2}.
			String[] tokens = keyValues.split("\\|");

			for (int i = 0; i < tokens.length; i++) {
				// A token with no colon, such as "c", yields one part and is skipped; "d:1:2"
				// keeps only "1"; a repeated key keeps its last value.
				String[] tokens2 = tokens[i].split(":");
				if (tokens2 != null && tokens2.length > 1) {
					customMacros.put(tokens2[0], tokens2[1]);
				}
			}
		}

		return adMarvelAd;
	}

	@Override
	protected View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener, Activity activity, AdMarvelAd adMarvelAd,
			Map<String, Object> targettingParams, int backgroundColor, int textFontColor) {
		internalPrisadexListener = new InternalPrisadexListener(adMarvelAdapterListener, adMarvelAd);

		BannerAdView view = null;

		// If the SDK singleton is unavailable, failure is reported through the listener right away
		// and null is returned as the view.
		AdManager mAdManager = AdManager.getInstance();
		if (mAdManager != null) {
			mAdManager.setCurrentActivity(activity);
			view = new BannerAdView(activity);
			view.setAdListener(internalPrisadexListener);

			// Set the slot name for the ad
			if (adMarvelAd.getSlotName() != null && adMarvelAd.getSlotName().length() > 0) {
				view.setSlotName(adMarvelAd.getSlotName());
			}

			// Set the ad size
			if (adMarvelAd.getWidth() != null && adMarvelAd.getWidth().length() > 0) {
				// Width and height are parsed as decimal integers, so loadAd must have stored
				// numeric strings such as "320".
				view.setWidth(Integer.parseInt(adMarvelAd.getWidth()));
			}
			if (adMarvelAd.getHeight() != null && adMarvelAd.getHeight().length() > 0) {
				view.setHeight(Integer.parseInt(adMarvelAd.getHeight()));
			}

			// Set custom macros if any
			if (customMacros != null && customMacros.size() > 0) {
				view.setCustomMacros(customMacros);
			}

			// Set slot Keywords
			if (slotKeywords != null && slotKeywords.length() > 0) {
				view.setSlotKeywords(slotKeywords);
			}

			// Set Blocked keywords
			if (blockedKeywords != null && blockedKeywords.length() > 0) {
				view.setBlockedKeywords(blockedKeywords);
			}

			// Prepare the ad
			if (adMarvelAd.getAdId() != null && adMarvelAd.getAdId().length() > 0) {
				view.prepare(adMarvelAd.getAdId());
			} else {
				view.prepare();
			}
		} else {
			internalPrisadexListener.onFailedToReceiveAd();
		}

		return view;
	}

	@Override
	protected void initialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

		try {
			// start runs after the current activity is set; any exception, including one from a
			// null manager, is logged under the "admarvel" tag instead of being thrown.
			AdManager mAdManager = AdManager.getInstance();
			mAdManager.setCurrentActivity(activity);
			mAdManager.start(activity);
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}

	@Override
	protected void uninitialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
		try {
			AdManager mAdManager = AdManager.getInstance();
			mAdManager.stop(activity);
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}

	@Override
	protected void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener, Activity activity,
			AdMarvelAd adMarvelAd, Map<String, Object> targetParams, int backgroundColor, int textFontColor) {
		// Unlike banners, nothing loads here: only the slot name is applied, with no size,
		// keywords or macros, and success is reported at once; the actual load happens in
		// displayInterstitial.
		internalPrisadexInterstitialListener = new InternalPrisadexInterstitialListener(adMarvelInterstitialAdapterListener, adMarvelAd);
		InterstitialAdView interstitialAdView = null;

		AdManager mAdManager = AdManager.getInstance();
		if (mAdManager != null) {
			mAdManager.setCurrentActivity(activity);
			interstitialAdView = new InterstitialAdView(activity);

			// Set the slot name for the ad
			if (adMarvelAd.getSlotName() != null && adMarvelAd.getSlotName().length() > 0) {
				interstitialAdView.setSlotName(adMarvelAd.getSlotName());
			}
			interstitialAdView.setAdListener(internalPrisadexInterstitialListener);
			interstitialAdViewReference = new WeakReference<InterstitialAdView>(interstitialAdView);
			latestInterstitialAdView = interstitialAdView;
			internalPrisadexInterstitialListener.onReceiveInterstitialAd();
		} else {
			internalPrisadexInterstitialListener.onFailedToReceiveInterstitialAd();
		}
	}

	@Override
	protected void displayInterstitial(Activity activity, String adId) {

		try {
			// With no earlier request, or with the view already collected, this does nothing. The
			// adId argument, not the one from loadAd, chooses between prepare(adId) and prepare().
			if (interstitialAdViewReference != null) {
				InterstitialAdView interstitialAdView = interstitialAdViewReference.get();
				if (interstitialAdView != null) {
					// Prepare the ad
					if (adId != null && adId.length() > 0) {
						interstitialAdView.prepare(adId);
					} else {
						interstitialAdView.prepare();
					}
				}
			}
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}

	}

	@Override
	protected void cleanupView(View createdView) {
		// Only banner views are dismissed; interstitial views and any other view types pass
		// through untouched.
		if (createdView != null && createdView instanceof BannerAdView) {
			try {
				BannerAdView bannerAdView = (BannerAdView) createdView;
				bannerAdView.dismiss();
			} catch (Exception e) {
				Log.e("admarvel", Log.getStackTraceString(e));
			}
		}
	}

	@Override
	protected void resume(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
		try {
			AdManager mAdManager = AdManager.getInstance();
			mAdManager.resume(activity);
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}

	@Override
	protected void pause(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
		// Same pattern as resume and initialize: SDK failures are only logged and never reach the
		// caller.
		try {
			AdManager mAdManager = AdManager.getInstance();
			mAdManager.pause(activity);
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}
}
