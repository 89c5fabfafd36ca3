/*
 * Bridges an activity to the AdMarvel ad SDK. The owning activity forwards onStart, onResume,
 * onPause and onStop, and each is passed on to the matching SDK lifecycle call. The helper is also
 * the listener for both banner and interstitial callbacks. Banner callbacks keep the public
 * isAdRequested and isExpanded flags current, and interstitial callbacks track the launched ad
 * activity so it can be finished when the ad closes. Clicks and displayed interstitials are
 * reported as analytics events labelled with a banner id and the current location's DMA. A
 * receiver that is live only between onResume and onPause sets the shared prisadexInitialized flag
 * when a Prisadex sync completes.
 */
package com.aws.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdMarvelHelper
implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	
	Activity activity;
	/**
	 * Static and volatile so that a value set from the receiver callback is visible to any thread
	 * that reads it; the shown code only ever sets it to true.
	 */
	public static volatile boolean prisadexInitialized = false;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	public AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * True while an interstitial or video ad is on screen, as maintained by the interstitial
	 * callbacks below.
	 */
	private boolean interstitialVisible = false;
	AdMarvelView adView = null;
	public boolean isExpanded = false;
	/**
	 * True from onRequestAd until the ad arrives or fails, or until the helper is paused.
	 */
	public boolean isAdRequested = false;
	
	public AdMarvelHelper(Activity activity, AdMarvelView adView) {
		this.activity = activity;
		this.adView = adView;
	}
	
	public void setInterstitialListener() {
		// Must run before interstitials can be handled: it builds the interstitial loader, then
		// registers this helper through the class-level setListener and clears the visibility
		// flag.
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(activity, 0, 0x726d6d, 0xff00, 0x0);
		AdMarvelInterstitialAds.setListener(this);
		this.interstitialVisible = false;
	}
	
	public void onStart() {
		try {
			// Each lifecycle call passes an empty map, so no external ad-network settings are
			// supplied to the SDK.
			Map<AdMarvelUtils.SDKAdNetwork, String> externalMap = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			LogImpl.getLog().info("AdMarvelView.initialize");
			AdMarvelView.initialize(activity, externalMap);
		} catch(Exception e){ e.printStackTrace(); }
	}
	
	public void onResume() {
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> externalMap = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.resume(activity, externalMap, adView);
			IntentFilter mainFilter = new IntentFilter();
			mainFilter.addAction("com.prisadex.advertising.ACTION_SYNC_STARTED");
			mainFilter.addAction("com.prisadex.advertising.ACTION_SYNC_COMPLETE");

			// The receiver is registered here and unregistered in onPause, so sync broadcasts are
			// seen only while the activity is resumed.
			activity.registerReceiver(mServiceReceiver, mainFilter);
			
		} catch(Exception e){ e.printStackTrace(); }
	}
	
	public void onPause() {
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> externalMap = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.pause(activity,externalMap, adView);
			activity.unregisterReceiver(mServiceReceiver);
			
		} catch(Exception e){ e.printStackTrace(); }
		// Runs after the try block, so the flag is reset even if the SDK pause call threw.
		isAdRequested = false;
	}
	
	public void onStop() {
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> externalMap = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.uninitialize(activity,externalMap);
		} catch(Exception e){ e.printStackTrace(); }
	}
	
	/** Prisadex Service Broadcast Listener */
	private BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			if ("com.prisadex.advertising.ACTION_SYNC_COMPLETE".equals(pIntent.getAction())) {
				LogImpl.getLog().info("AdMarvelHelper - Prisadex sync complete");
				prisadexInitialized = true;
			}
		}
	};
	
	/**
	 * Derives an analytics label from a click URL. The first underscore-separated piece that
	 * starts with "bid" gives everything after its fourth character; for example, "bid=77" yields
	 * "77". If no piece matches, the URL's host is used, and "" is returned when the URL cannot be
	 * parsed.
	 */
	public static String findBannerId(String url) {
		final char DELIM = '_';
		String bannerId = null;
		ArrayList<String> values = Http.split(url, DELIM);
		for (String s : values) {
			if (s.startsWith("bid")) {
				String[] bid = { s.toString() };
				bannerId = bid[0].substring(4);
				break;
			}
		}
		values.clear();
		if (bannerId == null) {
			URL aux = null;
			try {
				aux = new URL(url);
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (aux != null) {
				bannerId = aux.getHost();
			}
			else {
				bannerId = "";
			}
		}
		return bannerId;
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity adMarvelVideoActivity) {
		// A launched video ad counts as a visible interstitial, while onAdmarvelActivityLaunched
		// only keeps the reference.
		this.adMarvelVideoActivity = adMarvelVideoActivity; 
		this.interstitialVisible = true;
	}

	@Override
	public void onAdmarvelActivityLaunched(
			AdMarvelActivity adMarvelActivity) {
		this.adMarvelActivity = adMarvelActivity;		
	}

	@Override
	public void onCloseInterstitialAd() {
		
		// Only one ad activity is finished, and the non-video one takes precedence; both
		// references are cleared afterwards in either case.
		if (adMarvelActivity != null){
   		 this.adMarvelActivity.finish();               	
           } else if (adMarvelVideoActivity != null){
        	   this.adMarvelVideoActivity.finish();
           }
		this.adMarvelActivity = null;
		this.adMarvelVideoActivity = null;
		this.interstitialVisible = false;
	}

	@Override
	public void onFailedToReceiveInterstitialAd(
			AdMarvelUtils.SDKAdNetwork network, String publisherId, int errorCode,
			AdMarvelUtils.ErrorReason errorReason) {
		this.interstitialVisible = false;
	}

	@Override
	public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network,
			String publisherId, AdMarvelAd adMarvelAd) {
		Typhoon typhoon = (Typhoon) AndroidContext.getTyphoonContext(); 
		// The ad is shown and tracked only while the Typhoon activity is showing; otherwise it is
		// dropped and interstitialVisible keeps its previous value.
		if ((adMarvelAd != null) && Typhoon.isTyphoonShowing)
		{
			String account = PreferencesManager.getManager().getObject("GaAccount");
			Location location = LocationManager.getManager().getCurrentLocation();
			// The event label is the DMA of the current location, or "" when no location is known.
			TyphoonApplication.getGaTracker(account).trackEvent("ad_interstitial", adMarvelAd.getAdId(), location != null ? location.getDma(): "");
			adMarvelInterstitialAds.displayInterstitial(activity, network, publisherId, adMarvelAd); 
			this.interstitialVisible = true;
		}		
	}

	@Override
	public void onClickAd(AdMarvelView view, String clickUrl) {
		String account = PreferencesManager.getManager().getObject("GaAccount");
		Location location = LocationManager.getManager().getCurrentLocation();
		String bannerId = findBannerId(clickUrl); 
		TyphoonApplication.getGaTracker(account).trackEvent("ad_click", bannerId , location != null ? location.getDma() : "");		
	}

	@Override
	public void onClose() {
		LogImpl.getLog().info("AdMarvelHelper - onClose");	
		this.isExpanded = false;
	}

	@Override
	public void onExpand() {
		LogImpl.getLog().info("AdMarvelHelper - onExpand");
		this.isExpanded = true;
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode,
			AdMarvelUtils.ErrorReason errorReason) {
		isAdRequested = false;
	}

	@Override
	public void onReceiveAd(AdMarvelView view) {
		LogImpl.getLog().info("AdMarvelHelper - onReceiveAd. isAdRequested before setting to false = " + isAdRequested);
		isAdRequested = false;
	}

	@Override
	public void onRequestAd(AdMarvelView view) {
		LogImpl.getLog().info("AdMarvelHelper - onRequestAd. isAdRequested before setting to true = " + isAdRequested);
		isAdRequested = true;
	}

	@Override
	public void onRequestInterstitialAd() {
	}

	@Override
	public void onClickInterstitialAd(String clickUrl) {
		String account = PreferencesManager.getManager().getObject("GaAccount");
		String bannerId = findBannerId(clickUrl);
		Location location = LocationManager.getManager().getCurrentLocation();
		// Same lookup as onClickAd, but recorded under the event name "ad" instead of "ad_click".
		TyphoonApplication.getGaTracker(account).trackEvent("ad", bannerId, location  != null ? location.getDma() : "");
		
	}
}
