/*
 * Applies a server-delivered JSON configuration to the app's preferences and answers parameter
 * lookups from them. Building the object with a config runs applyConfig at once. applyConfig saves
 * the raw JSON, copies each one-pair entry of the "urls" → "s" array into preferences under its
 * own key, and walks the "keys" → "s" array, routing each recognised key to a PreferencesManager
 * setter or to putString. Entries those branches leave unhandled feed a search for the two GA
 * account ids. After the walk, missing lightning, sampling, EULA and account values get defaults.
 * get(String) reads those preferences first and falls back to the kept JSON, while isValid judges
 * freshness from the last command update time held by PreferencesManager.
 */
package com.aws.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpriteCommand implements Command
{
	/**
	 * Twelve hours, which is 43,200,000 ms. isValid adds this to the last command update time and
	 * compares the sum with SystemClock.elapsedRealtime(), so the stored update time has to be on
	 * that since-boot clock for the window to mean twelve hours.
	 */
	public static final long validityMillis = TimeUnit.HOURS.toMillis(12L);
	/**
	 * Kept for the fallback lookup in get(String); it stays null when the no-argument constructor
	 * is used.
	 */
	public JSONObject config;

	public SpriteCommand(JSONObject config, Context context)
	{
		this.config = config;
		// Preferences are written as a side effect of construction, so creating the object with a
		// config is enough to apply it.
		applyConfig(config, context);
	}

	/**
	 * Leaves config null and writes no preferences; get(String) then relies only on values an
	 * earlier applyConfig stored.
	 */
	public SpriteCommand()
	{
	}
	
	@Override
	public String get(String paramName)
	{
		// Preferences take priority: values applyConfig wrote, such as urls entries or putString
		// keys, are found here by the same name. The retained config JSON is consulted only when
		// the preference read gives null.
		String value = PreferencesManager.getInstance().getString(paramName);
		return value != null ? value : AndroidCommand.getValue(config, paramName);
	}

	/**
	 * Numeric-id lookups are not supported by this command and always yield null.
	 */
	@Override
	public String get(int paramId)
	{
		return null;
	}

	/**
	 * Reports whether the last command update lies within the past twelve hours. Example: an
	 * update stored at elapsed time 1,000,000 ms gives validUntil 44,200,000 ms, so the command is
	 * valid while elapsedRealtime() is below that value. A stored time of zero or less, a stored
	 * time later than the current elapsed time, or a missing PreferencesManager leaves validUntil
	 * at 0.
	 */
	@Override
	public boolean isValid()
	{
		PreferencesManager prefs = PreferencesManager.getInstance();
		long validUntil = 0;
		if(prefs != null) {
			long creationTime = prefs.getLastCommandUpdateTime();
			// The second test rejects a stored time that is ahead of the since-boot clock, as
			// happens after a reboot resets elapsedRealtime(). Without it, such a time would
			// stretch validity past twelve hours from now.
			if ( creationTime > 0 && SystemClock.elapsedRealtime() >= creationTime ) {
				validUntil = creationTime + validityMillis;
			}
		}
		// With validUntil left at 0 this is false, because the elapsed time since boot is never
		// negative.
		return validUntil > SystemClock.elapsedRealtime();
	}

	/**
	 * Can be called again on an existing object: each call overwrites the preferences it touches.
	 * Keys absent from the new config keep their earlier values, except for the lightning,
	 * sampling, EULA and GA defaults written after the keys loop.
	 */
	public void applyConfig(JSONObject json, Context c)
	{
			if(json != null)
			{

					PreferencesManager preferenceManager = PreferencesManager.getInstance();
					// The raw JSON is saved before either section is parsed, so it is kept even
					// when "urls" or "keys" turns out to be missing or malformed.
					preferenceManager.putString("KEY_CONFIG_JSON",json.toString());

					/* Start - urls section parsing */
					JSONObject jsonurls = null;
					boolean isErrorInParsing = false; 		//Used to break the flow if exception occurs while parsing
					try
					{
							// A missing or non-object "urls" throws here. The flag then skips only
							// the urls section, and the keys section below is still parsed.
							jsonurls = json.getJSONObject("urls");
					}
					catch (JSONException e)
					{
							e.printStackTrace();
							isErrorInParsing = true;
					}

					if(!isErrorInParsing)
					{
							JSONArray jsonurlsArray = null;
							try
							{
									// If "s" is missing, the array stays null and the loop
									// condition ends the section without a pass.
									jsonurlsArray = jsonurls.getJSONArray("s");
							}
							catch (JSONException e)
							{
									e.printStackTrace();
							}

							for (int j = 0; jsonurlsArray != null && j < jsonurlsArray.length(); j++)
							{
									JSONObject jb = null;
									try
									{
											jb = jsonurlsArray.getJSONObject(j);
									}
									catch (JSONException e)
									{
											e.printStackTrace();
											// The flag is never reset inside the loop, so one
											// element that is not an object causes every later
											// urls element to be skipped too. For example, with
											// elements [object, 5, object] only the first object
											// is stored.
											isErrorInParsing = true;
									}

									if(!isErrorInParsing)
									{
											// Only one key is read from each element, so every
											// element is expected to be a single pair such as
											// {"name":"value"}.
											String key = jb.keys().next();
											try
											{
													// The key chosen by the server becomes the
													// preference name, which is what lets get(String)
													// return the value under that same name.
													preferenceManager.putString(key, (String) jb.get(key));
											}
											catch (JSONException e)
											{
													e.printStackTrace();
											}
									}
							}
					}
					/* End - urls section parsing */

					/* Start - keys section parsing */
					JSONObject jsonKeys = null;
					try
					{
							// Unlike urls, a missing "keys" object is tolerated by leaving
							// jsonKeys null. In that case none of the post-loop defaults
							// (lightning, sampling, EULA, GA accounts) is written either.
							jsonKeys = json.getJSONObject("keys");
					}
					catch (JSONException e)
					{
							e.printStackTrace();
					}
					if(jsonKeys != null)
					{
							JSONArray jsonkeysArray = null;
							try
							{
									// A missing "s" leaves the array null, so the loop does
									// nothing, but the defaults after the loop are still written
									// because they sit inside the jsonKeys check.
									jsonkeysArray = jsonKeys.getJSONArray("s");
							}
							catch (JSONException e)
							{
									e.printStackTrace();
							}

							// Each tracker stays null until its key is handled in the loop. After
							// the loop, a null tracker triggers the default for that preference.
							String lightningNotification = null;
							String gaSampling = null;
							String eulaEnabled = null;
							String gaAccount = null;

							// Filled only by the ad-free side of the GA search, which runs only
							// after gaAccount has been found.
							String adFreeGaAccount = null;

							// Each element is meant to carry one setting. The branches are tried
							// in order, and the first one that stores a value ends the element
							// with continue. An element no branch consumes reaches the GA account
							// search at the bottom of the loop; this includes one whose value is
							// empty under an isEmpty guard.
							for (int j = 0; jsonkeysArray != null && j < jsonkeysArray.length(); j++)
							{
									JSONObject jb = null;
									try
									{
											jb = jsonkeysArray.getJSONObject(j);
									}
									catch (JSONException e)
									{
											e.printStackTrace();
									}
									// A non-object element only logs its exception and is skipped.
									// Unlike the urls loop, later elements are still processed.
									if(jb == null)
									{
											continue;
									}

									// jb is non-null here, so optStringOrNull returns
									// JSONObject.optString, which yields a string rather than
									// null. The != null checks in branches of this style therefore
									// accept any present value, even an empty one.
									if(jb.has("LightningNotification"))
									{
											String myKeyName = "LightningNotification";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													lightningNotification = myVal;

													// The server value is kept only when the device
													// allows lightning notifications; otherwise "OFF" is
													// stored instead. The tracker is set either way, so
													// the post-loop default does not overwrite what was
													// stored here.
													if (!DeviceInfo.isLightningNotificationAllowed(c)) {
															lightningNotification = "OFF";
													}

													preferenceManager.putString(myKeyName, lightningNotification);
													continue;
											}
									}

									// Recording gaSampling stops the post-loop default of "10"
									// from replacing the server value.
									if(jb.has("GaSampling"))
									{
											String myKeyName = "GaSampling";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													gaSampling = myVal;
													preferenceManager.putString(myKeyName, myVal);
													continue;
											}
									}

									// A received EulaEnabled value likewise suppresses the "YES"
									// default written after the loop.
									if(jb.has("EulaEnabled"))
									{
											String myKeyName = "EulaEnabled";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													eulaEnabled = myVal;
													preferenceManager.putString(myKeyName, myVal);
													continue;
											}
									}

									if(jb.has("PartnerId"))
									{
											String myKeyName = "PartnerId";
											String toStore = optStringOrNull(jb, myKeyName);

											if (toStore != null) {
													preferenceManager.setPartnerId(toStore);
													continue;
											}
									}

									if(jb.has("SaveStationCount"))
									{
											String myKeyName = "SaveStationCount";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													// The value arrives as a string: "12" becomes 12. A
													// non-numeric value such as "twelve" throws, the
													// exception is swallowed, and the stored count stays
													// as it was. The element is consumed either way, so
													// it never reaches the GA search.
													try {
															preferenceManager.setSavedStationsCount(Integer.parseInt(myVal));
													} catch (Exception e) {
															// invalid number, keep the stored value
													}
													continue;
											}
									}

									if(jb.has("LogLevel"))
									{
											String myKeyName = "LogLevel";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													try {
															// Same parsing rule as SaveStationCount: a value
															// that is not an integer leaves the earlier log
															// level in place.
															preferenceManager.setLogLevel(Integer.parseInt(myVal));
													} catch (Exception e) {
															// invalid number, keep the stored value
													}
													continue;
											}
									}

									// From here on most branches use TextUtils.isEmpty rather than
									// a null check. An empty value is not stored, and the element
									// carries on through the remaining branches to the GA account
									// search.
									if ( jb.has( "AD_REQUEST_INTERVAL_MAPS" )) {
											String intervalValString = optStringOrNull( jb, "AD_REQUEST_INTERVAL_MAPS" );
											if (!TextUtils.isEmpty(intervalValString)) {
													preferenceManager.setAdRequestIntervalMaps( intervalValString );
													continue;
											}
									}

									if(jb.has("FeedbackEmailAddress"))
									{
											String myKeyName = "FeedbackEmailAddress";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.putString(myKeyName, myVal);
													continue;
											}
									}

									if(jb.has("FeedbackEmailSubject"))
									{
											String myKeyName = "FeedbackEmailSubject";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.putString(myKeyName, myVal);
													continue;
											}
									}

									if(jb.has("SubscriptionFeedbackEmailSubject"))
									{
											String myKeyName = "SubscriptionFeedbackEmailSubject";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.putString(myKeyName, myVal);
													continue;
											}
									}

									if(jb.has("FeedbackPhoneRateAppSubjectPostFix"))
									{
											String myKeyName = "FeedbackPhoneRateAppSubjectPostFix";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.putString(myKeyName, myVal);
													continue;
											}
									}

									if(jb.has("FaqLink"))
									{
											String myKeyName = "FaqLink";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setFaqLink(myVal);
													continue;
											}
									}

									if(jb.has("ForumLink"))
									{
											String myKeyName = "ForumLink";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setForumLink(myVal);
													continue;
											}
									}

									if(jb.has("AdsLink"))
									{
											String myKeyName = "AdsLink";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setAdsLink(myVal);
													continue;
											}
									}

									if(jb.has("VideoLink"))
									{
											String myKeyName = "VideoLink";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setVideoLink(myVal);
													continue;
											}
									}

									if(jb.has("LatestVersion"))
									{
											String myKeyName = "LatestVersion";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setLatestVersion(myVal);
													continue;
											}
									}

									if(jb.has("ConfigurationURL"))
									{
											String myKeyName = "ConfigurationURL";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setConfigurationUrl(myVal);

													// The URL is read back after the setter above and
													// compared with the received one. Only when they
													// differ is the change logged and a new command
													// request started with the context passed to
													// applyConfig.
													String oldCfg = PreferencesManager.getInstance().getConfigurationUrl();
													if (oldCfg == null || !myVal.equals(oldCfg))
													{
															if (LogImpl.getLog().isEnabled()) {
																	LogImpl.getLog().debug("Config URL updated to: " + myVal);
															}

															AndroidCommand.makeCommandRequest(c);
													}

													continue;
											}
									}

									if(jb.has("lightning_timespan"))
									{
											String myKeyName = "lightning_timespan";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setLightningTimeSpan(myVal);
													continue;
											}
									}

									if(jb.has("ComposedMapLink"))
									{
											String myKeyName = "ComposedMapLink";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setComposedImageLink(myVal);
													continue;
											}
									}

									if(jb.has("LocatorDownloadURL"))
									{
											String myKeyName = "LocatorDownloadURL";
											String myVal = optStringOrNull(jb, myKeyName);
											if (myVal != null) {
													preferenceManager.setLocatorDownloadLink(myVal);
													continue;
											}
									}

									// Feature-flag and tuning values from here on are passed to
									// their setters as the raw strings received; this method does
									// no boolean or numeric parsing of them.
									if (jb.has("FF_NewLocationUI")) {
											String toSet = optStringOrNull(jb, "FF_NewLocationUI");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setShowNewLocationUi(toSet);
													continue;
											}
									}

									if (jb.has("FF_PAS")) {
											String toSet = optStringOrNull(jb, "FF_PAS");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setEnablePas(toSet);
													continue;
											}
									}

									if (jb.has("BANNER_AD_PROVIDER")) {
											String toSet = optStringOrNull(jb, "BANNER_AD_PROVIDER");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setAdProviderDefault(toSet);
													continue;
											}
									}

									if(jb.has("FF_LICENSE_CHECK"))
									{
											String fL = optStringOrNull(jb, "FF_LICENSE_CHECK");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setLicenseCheckEnabled(fL);
													continue;
											}
									}

									if(jb.has("FF_BRANDWRAP"))
									{
											String fL = optStringOrNull(jb, "FF_BRANDWRAP");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setBrandwrapsEnabled(fL);
													continue;
											}
									}

									if(jb.has("Now_Embedded_Ads_Enabled"))
									{
											String fL = optStringOrNull(jb, "Now_Embedded_Ads_Enabled");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setEmbeddedAdsEnabled(fL);
													continue;
											}
									}

									if(jb.has("FF_MapsOverlaysMetadataV3"))
									{
											String fL = optStringOrNull(jb, "FF_MapsOverlaysMetadataV3");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setMapsOverlaysMetadataV3Enabled(fL);
													continue;
											}
									}

									if(jb.has("FF_GDPR"))
									{
											String fL = optStringOrNull(jb, "FF_GDPR");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setGdprEnabled(fL);
													continue;
											}
									}

									if(jb.has("FF_GT_LOCATION_SDK"))
									{
											String fL = optStringOrNull(jb, "FF_GT_LOCATION_SDK");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setGtLocationSdkEnabled(fL);
													continue;
											}
									}

									if(jb.has("FF_EnableHurricaneCard"))
									{
											String flag = optStringOrNull(jb, "FF_EnableHurricaneCard");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setHurricaneEnabled(flag);
													continue;
											}
									}

									if(jb.has("FF_EnableFireCard"))
									{
											String flag = optStringOrNull(jb, "FF_EnableFireCard");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setFireEnabled(flag);
													continue;
											}
									}

									if(jb.has("FF_EnablePollenCard"))
									{
											String flag = optStringOrNull(jb, "FF_EnablePollenCard");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setPollenEnabled(flag);
													continue;
											}
									}

									if(jb.has("FF_FEATURED_VIDEOS_PRE_ROLLED_ADS_ENABLED"))
									{
											String flag = optStringOrNull(jb, "FF_FEATURED_VIDEOS_PRE_ROLLED_ADS_ENABLED");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setPreRolledForFeaturedVideo(flag);
													continue;
											}
									}

									if(jb.has("PRE_ROLL_AD_FREQUENCY"))
									{
											String flag = optStringOrNull(jb, "PRE_ROLL_AD_FREQUENCY");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setPreRollAdFrequency(flag);
													continue;
											}
									}

									if(jb.has("PLAYER_CONFIG_ASPECT_RATIO"))
									{
											String flag = optStringOrNull(jb, "PLAYER_CONFIG_ASPECT_RATIO");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setPlayerAspectRatio(flag);
													continue;
											}
									}

									if(jb.has("EnabledSpotlightCardVisibilityEvents"))
									{
											String flag = optStringOrNull(jb, "EnabledSpotlightCardVisibilityEvents");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setSpotlightCardVisibilityEvents(flag);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_CLIENT_LOGGING")) {
											String toSet = optStringOrNull(jb, "FF_ENABLE_CLIENT_LOGGING");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setClientLoggingEnabled(toSet);
													continue;
											}
									}

									if (jb.has("NUMBER_OF_ADS_ON_NOW"))
									{
											String toSet = optStringOrNull(jb, "NUMBER_OF_ADS_ON_NOW");
											if(!TextUtils.isEmpty(toSet))
											{
													preferenceManager.setEmbeddedAdCardsCount(toSet);
													continue;
											}
									}

									if (jb.has("GAP_IN_ADS_ON_NOW"))
									{
											String toSet = optStringOrNull(jb, "GAP_IN_ADS_ON_NOW");
											if(!TextUtils.isEmpty(toSet))
											{
													preferenceManager.setEmbeddedAdCardsGap(toSet);
													continue;
											}
									}

									if (jb.has("FF_ALLOW_LOCATION_CHANGE_ON_AQI"))
									{
											String aqiLoc = optStringOrNull(jb, "FF_ALLOW_LOCATION_CHANGE_ON_AQI");
											if(!TextUtils.isEmpty(aqiLoc))
											{
													preferenceManager.setAllowLocChangeOnAqi(aqiLoc);
													continue;
											}
									}

									if (jb.has("FF_DELAYED_LOAD_BANNER_AD"))
									{
											String delayLoad = optStringOrNull(jb, "FF_DELAYED_LOAD_BANNER_AD");
											if(!TextUtils.isEmpty(delayLoad))
											{
													preferenceManager.setDelayLoadAdBanner(delayLoad);
													continue;
											}
									}

                  if (jb.has("FF_SHOW_CONTENT_SORT"))
                  {
                      String contentSort = optStringOrNull(jb, "FF_SHOW_CONTENT_SORT");
                      if(!TextUtils.isEmpty(contentSort))
                      {
                          preferenceManager.setShowContentSort(contentSort);
                          continue;
                      }
                  }

									if (jb.has("FF_EnableTrafficCamsCard"))
									{
											String tC = optStringOrNull(jb, "FF_EnableTrafficCamsCard");
											if (!TextUtils.isEmpty(tC))
											{
													preferenceManager.setTrafficCamsEnabled(tC);
													continue;
											}
									}

									if (jb.has("FF_EnableWeatherCamsCard"))
									{
											String tC = optStringOrNull(jb, "FF_EnableWeatherCamsCard");
											if (!TextUtils.isEmpty(tC))
											{
													preferenceManager.setWeatherCamsEnabled(tC);
													continue;
											}
									}

									if(jb.has("FF_TaboolaNowWidgetEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_TaboolaNowWidgetEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setTaboolaNowWidget(widget);
													continue;
											}
									}

									if(jb.has("FF_FeaturedVideoAutoPlayEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_FeaturedVideoAutoPlayEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setFeaturedVideoAutoPlay(widget);
													continue;
											}
									}

									if(jb.has("FF_TaboolaHourlyFeedEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_TaboolaHourlyFeedEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setTaboolaHourlyFeed(widget);
													continue;
											}
									}

									if(jb.has("FF_TaboolaHourlyWidgetEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_TaboolaHourlyWidgetEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setTaboolaHourlyWidget(widget);
													continue;
											}
									}

									if(jb.has("FF_TaboolaTenDayFeedEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_TaboolaTenDayFeedEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setTaboolaTendayFeed(widget);
													continue;
											}
									}

									if(jb.has("FF_TaboolaNowFeedEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_TaboolaNowFeedEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setTaboolaNowFeed(widget);
													continue;
											}
									}

									if(jb.has("FF_TaboolaTabletEnabled"))
									{
											String widget = optStringOrNull(jb, "FF_TaboolaTabletEnabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setTaboolaOnTablet(widget);
													continue;
											}
									}

									if(jb.has("Hourly_Embedded_Ads_Enabled"))
									{
											String widget = optStringOrNull(jb, "Hourly_Embedded_Ads_Enabled");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setHourlyAdsEnabled(widget);
													continue;
											}
									}
									if(jb.has("FF_ENABLE_KOCHAVA"))
									{
											String widget = optStringOrNull(jb, "FF_ENABLE_KOCHAVA");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setKochavaEnabled(widget);
													continue;
											}
									}
									if(jb.has("FF_ENABLE_KOCHAVA_PUSH"))
									{
											String widget = optStringOrNull(jb, "FF_ENABLE_KOCHAVA_PUSH");
											if(!TextUtils.isEmpty(widget))
											{
													preferenceManager.setKochavaPushEnabled(widget);
													continue;
											}
									}
									// The GUID branches here test only for null, so unlike the
									// flag branches around them they also store an empty string.
									if(jb.has("KOCHAVA_GUID_FREE"))
									{
											String freeGuid = optStringOrNull(jb, "KOCHAVA_GUID_FREE");
											if (freeGuid != null)
											{
													preferenceManager.setKochavaGuidFree(freeGuid);
													continue;
											}
									}
									if(jb.has("KOCHAVA_GUID_ELITE"))
									{
											String eliteGuid = optStringOrNull(jb, "KOCHAVA_GUID_ELITE");
											if (eliteGuid != null)
											{
													preferenceManager.setKochavaGuidElite(eliteGuid);
													continue;
											}
									}
									if(jb.has("FF_KOCHAVA_TESTING_ENABLED"))
									{
											String useTesting = optStringOrNull(jb, "FF_KOCHAVA_TESTING_ENABLED");
											if(!TextUtils.isEmpty(useTesting))
											{
													preferenceManager.setKochavaTestingEnabled(useTesting);
													continue;
											}
									}
									if(jb.has("KOCHAVA_GUID_FREE_TESTING"))
									{
											String freeTesting = optStringOrNull(jb, "KOCHAVA_GUID_FREE_TESTING");
											if (freeTesting != null)
											{
													preferenceManager.setKochavaGuidFreeTest(freeTesting);
													continue;
											}
									}
									if(jb.has("KOCHAVA_GUID_ELITE_TESTING"))
									{
											String eliteTesting = optStringOrNull(jb, "KOCHAVA_GUID_ELITE_TESTING");
											if (eliteTesting != null)
											{
													preferenceManager.setKochavaGuidEliteTest(eliteTesting);
													continue;
											}
									}
									if(jb.has("FF_ENABLE_TUTELA"))
									{
											String useTutela = optStringOrNull(jb, "FF_ENABLE_TUTELA");
											if(!TextUtils.isEmpty(useTutela))
											{
													preferenceManager.setTutelaEnabled(useTutela);
													continue;
											}
									}
									if(jb.has("FF_ENABLE_ABOUT_TUTELA"))
									{
											String useAboutTutela = optStringOrNull(jb, "FF_ENABLE_ABOUT_TUTELA");
											if(!TextUtils.isEmpty(useAboutTutela))
											{
													preferenceManager.setAboutTutelaEnabled(useAboutTutela);
													continue;
											}
									}
									if (jb.has("SET_NOW_TAB_INTERVAL_MIN"))
									{
											String runNowIntervalMin = optStringOrNull(jb, "SET_NOW_TAB_INTERVAL_MIN");
											if(!TextUtils.isEmpty(runNowIntervalMin)) {
													preferenceManager.setNowTabInterval(runNowIntervalMin);
													continue;
											}
									}
									if (jb.has("KEY_FF_ENABLE_FIRE_BASE_ANALYTICS"))
									{
											String firebaseEnable = optStringOrNull(jb, "KEY_FF_ENABLE_FIRE_BASE_ANALYTICS");
											if(!TextUtils.isEmpty(firebaseEnable)) {
													preferenceManager.setFirebaseAnalyticsEnabled(firebaseEnable);
													continue;
											}
									}
									if (jb.has("CACHE_GET_COUNTRY_IP")) {
											String toSet = optStringOrNull(jb, "CACHE_GET_COUNTRY_IP");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setCacheGetCountryIp(toSet);
													continue;
											}
									}
									if(jb.has("Mapbox_Access_Token"))
									{
											String accessToken = optStringOrNull(jb, "Mapbox_Access_Token");
											if(!TextUtils.isEmpty(accessToken)) {
													preferenceManager.setMapboxAccessToken(accessToken);
													continue;
											}
									}
									if (jb.has("MIN_LAYER_OPACITY"))
									{
											String minOpc = optStringOrNull(jb, "MIN_LAYER_OPACITY");
											if(!TextUtils.isEmpty(minOpc)) {
													preferenceManager.setMinLayerOpacity(minOpc);
													continue;
											}
									}
									if (jb.has("DEFAULT_LAYER_OPACITY"))
									{
											String defOpc = optStringOrNull(jb, "DEFAULT_LAYER_OPACITY");
											if(!TextUtils.isEmpty(defOpc)) {
													preferenceManager.setDefaultLayerOpacityPer(defOpc);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_AMAZON_HEADER")) {
											String amzEnable = optStringOrNull(jb, "FF_ENABLE_AMAZON_HEADER");
											if (!TextUtils.isEmpty(amzEnable)) {
													preferenceManager.setAmazonHeaderEnabled(amzEnable);
													continue;
											}
									}

									if (jb.has("AD_REQUEST_INTERVAL")) {
											String intervalValString = optStringOrNull(jb, "AD_REQUEST_INTERVAL");
											if (!TextUtils.isEmpty(intervalValString)) {
													preferenceManager.setAdRequestInterval(intervalValString);
													continue;
											}
									}

									if (jb.has("PERMISSION_DIALOG_GAP_MS")) {
											String fL = optStringOrNull(jb, "PERMISSION_DIALOG_GAP_MS");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setPermissionDialogGapMs(fL);
													continue;
											}
									}

									if (jb.has("PERMISSION_DIALOG_REPEATS")) {
											String fL = optStringOrNull(jb, "PERMISSION_DIALOG_REPEATS");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setPermissionDialogRepeat(fL);
													continue;
											}
									}

									if (jb.has("DATA_COMPLIANCE_EXPIRY")) {
											String fL = optStringOrNull(jb, "DATA_COMPLIANCE_EXPIRY");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setDataComplianceExpiry(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_ARITY")) {
											String val = optStringOrNull(jb, "FF_ENABLE_ARITY");
											if (!TextUtils.isEmpty(val)) {
													preferenceManager.setArityEnabled(val);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_ARITY_TESTING")) {
											String val = optStringOrNull(jb, "FF_ENABLE_ARITY_TESTING");
											if (!TextUtils.isEmpty(val)) {
													preferenceManager.setArityTestingEnabled(val);
													continue;
											}
									}

									if (jb.has("ARITY_AD_TRIP_COUNTER")) {
											String val = optStringOrNull(jb, "ARITY_AD_TRIP_COUNTER");
											if (!TextUtils.isEmpty(val)) {
													preferenceManager.setArityAdTripCounter(val);
													continue;
											}
									}

									if (jb.has("KEY_PERMISSION_SHOW_DELAY_DAYS")) {
											String fL = optStringOrNull(jb, "KEY_PERMISSION_SHOW_DELAY_DAYS");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setPermissionShowDelayDays(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_FIREBASE_SESSION_TIMEOUT")) {
											String fL = optStringOrNull(jb, "FF_ENABLE_FIREBASE_SESSION_TIMEOUT");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setFirebaseSessionTimeoutEnabled(fL);
													continue;
											}
									}

									if (jb.has("FIREBASE_SESSION_TIMEOUT_DURATION")) {
											String fL = optStringOrNull(jb, "FIREBASE_SESSION_TIMEOUT_DURATION");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setFirebaseSessionTimeoutDuration(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_SUBSCRIPTION")) {
											String flag = optStringOrNull(jb, "FF_ENABLE_SUBSCRIPTION");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setSubscriptionEnabled(flag);
													continue;
											}
									}

									if (jb.has("PRE_ROLL_AD_SKIP_OFFSET"))
									{
											String flag = optStringOrNull(jb, "PRE_ROLL_AD_SKIP_OFFSET");
											if(!TextUtils.isEmpty(flag)) {
													preferenceManager.setPreRollAdSkipOffset(flag);
													continue;
											}
									}

									if (jb.has("FML_FETCH_TIMEOUT")) {
											String fL = optStringOrNull(jb, "FML_FETCH_TIMEOUT");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setFmlFetchTimeout(fL);
													continue;
											}
									}

									// start - background location refresh
									if(jb.has("BG_LOCATION_UPDATE_DISPLACEMENT"))
									{
											// Background location tuning values are handed over
											// unchanged, with no range or format check in this
											// method.
											String toSet = optStringOrNull(jb, "BG_LOCATION_UPDATE_DISPLACEMENT");
											if(!TextUtils.isEmpty(toSet)) {
													preferenceManager.setBgLocationUpdateDisplacement(toSet);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_NIMBUS")) {
											String toSet = optStringOrNull(jb, "FF_ENABLE_NIMBUS");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setNimbusEnabled(toSet);
													continue;
											}
									}

									if(jb.has("BG_LOCATION_UPDATE_PRIORITY"))
									{
											String toSet = optStringOrNull(jb, "BG_LOCATION_UPDATE_PRIORITY");
											if(!TextUtils.isEmpty(toSet)) {
													preferenceManager.setBgLocationUpdatePriority(toSet);
													continue;
											}
									}

									if(jb.has("AMAZON_BID_EXPIRY_MINUTES"))
									{
											String toSet = optStringOrNull(jb, "AMAZON_BID_EXPIRY_MINUTES");
											if(!TextUtils.isEmpty(toSet)) {
													preferenceManager.setAmazonBidExpiryMins(toSet);
													continue;
											}
									}

									if(jb.has("BG_LOCATION_UPDATE_FASTEST_INTERVAL"))
									{
											String toSet = optStringOrNull(jb, "BG_LOCATION_UPDATE_FASTEST_INTERVAL");
											if(!TextUtils.isEmpty(toSet)) {
													preferenceManager.setBgLocationUpdateFastestInterval(toSet);
													continue;
											}
									}

									if (jb.has("NIMBUS_BID_EXPIRY_MINUTES")) {
											String toSet = optStringOrNull(jb, "NIMBUS_BID_EXPIRY_MINUTES");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setNimbusBidExpiryMins(toSet);
													continue;
											}
									}

									if (jb.has("APP_NEXUS_BID_TIMEOUT_MILLIS")) {
											String toSet = optStringOrNull(jb, "APP_NEXUS_BID_TIMEOUT_MILLIS");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setAppNexusBidTimeoutMs(toSet);
													continue;
											}
									}

									if (jb.has("NIMBUS_BID_TIMEOUT_MILLIS")) {
											String toSet = optStringOrNull(jb, "NIMBUS_BID_TIMEOUT_MILLIS");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setNimbusBidTimeoutMs(toSet);
													continue;
											}
									}

									if (jb.has("NIMBUS_PUBLISHER_KEY")) {
											String toSet = optStringOrNull(jb, "NIMBUS_PUBLISHER_KEY");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setNimbusPublisherKey(toSet);
													continue;
											}
									}

									if (jb.has("NIMBUS_API_KEY")) {
											String toSet = optStringOrNull(jb, "NIMBUS_API_KEY");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setNimbusApiKey(toSet);
													continue;
											}
									}

									if (jb.has("NIMBUS_END_POINT")) {
											String toSet = optStringOrNull(jb, "NIMBUS_END_POINT");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setNimbusEndPoint(toSet);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_AN_MEDIATION")) {
											String toSet = optStringOrNull(jb, "FF_ENABLE_AN_MEDIATION");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setAnMediationEnabled(toSet);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_AERSERV_SDK")) {
											String toSet = optStringOrNull(jb, "FF_ENABLE_AERSERV_SDK");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setAerservEnabled(toSet);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_RN_PERMISSION_FLOW")) {
											String flag = optStringOrNull(jb, "FF_ENABLE_RN_PERMISSION_FLOW");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setRnPermissionFlowEnabled(flag);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_RN_SETTINGS_FLOW")) {
											String flag = optStringOrNull(jb, "FF_ENABLE_RN_SETTINGS_FLOW");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setRnSettingFlowEnabled(flag);
													continue;
											}
									}

									if (jb.has("HOURLY_FORECAST_FIRST_HOUR_TTL")) {
											String flag = optStringOrNull(jb, "HOURLY_FORECAST_FIRST_HOUR_TTL");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setHourlyForecastFirstHourTtl(flag);
													continue;
											}
									}

									if (jb.has("HOURLY_FORECAST_SECOND_THIRD_HOUR_TTL")) {
											String flag = optStringOrNull(jb, "HOURLY_FORECAST_SECOND_THIRD_HOUR_TTL");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setHourlyForecastSecondThirdHourTtl(flag);
													continue;
											}
									}

									if (jb.has("HOURLY_FORECAST_REMAINING_HOUR_TTL")) {
											String flag = optStringOrNull(jb, "HOURLY_FORECAST_REMAINING_HOUR_TTL");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setHourlyForecastRemainingHourTtl(flag);
													continue;
											}
									}

									if (jb.has("AD_CONFIG_DOWNLOAD_FREQUENCY")) {
											String toSet = optStringOrNull(jb, "AD_CONFIG_DOWNLOAD_FREQUENCY");
											if (!TextUtils.isEmpty(toSet)) {
													preferenceManager.setAdConfigDownloadFrequency(toSet);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_TRAFFIC_CAM_CACHE_IMAGE")) {
											String val = optStringOrNull(jb, "FF_ENABLE_TRAFFIC_CAM_CACHE_IMAGE");
											if (!TextUtils.isEmpty(val)) {
													preferenceManager.setTrafficCamsCache(val);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_MAP_VIEW")) {
											String fL = optStringOrNull(jb, "FF_ENABLE_MAP_VIEW");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setMapViewEnabled(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_RN_MAP_TAB")) {
											String fL = optStringOrNull(jb, "FF_ENABLE_RN_MAP_TAB");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setMapTabEnabled(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_RN_HOURLY_TAB")) {
											String flag = optStringOrNull(jb, "FF_ENABLE_RN_HOURLY_TAB");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setHourlyTabEnabled(flag);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_RN_TEN_DAY_TAB")) {
											String flag = optStringOrNull(jb, "FF_ENABLE_RN_TEN_DAY_TAB");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setRnTendayTabEnabled(flag);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_COMMUTER_CONDITIONS_TAB")) {
											String flag = optStringOrNull(jb, "FF_ENABLE_COMMUTER_CONDITIONS_TAB");
											if (!TextUtils.isEmpty(flag)) {
													preferenceManager.setCommuterConditionsTabEnabled(flag);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_ROAD_ALERTS_SETTING")) {
											String fL = optStringOrNull(jb, "FF_ENABLE_ROAD_ALERTS_SETTING");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setRnRoadAlertsSettingEnabled(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_WB_CLIENT_FALLBACK_ALERTS")) {
											String fL = optStringOrNull(jb, "FF_ENABLE_WB_CLIENT_FALLBACK_ALERTS");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setWbClientFallbackAlerts(fL);
													continue;
											}
									}

									if (jb.has("CLOG_MAX_PAYLOAD_KILOBYTES")) {
											String fL = optStringOrNull(jb, "CLOG_MAX_PAYLOAD_KILOBYTES");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setClogMaxPayloadSize(fL);
													continue;
											}
									}

									if (jb.has("FF_ENABLE_NOW_CONDITIONS_API")) {
											String fL = optStringOrNull(jb, "FF_ENABLE_NOW_CONDITIONS_API");
											if (!TextUtils.isEmpty(fL)) {
													preferenceManager.setNowConditionsApiEnabled(fL);
													continue;
											}
									}

									if(jb.has("FF_ENABLE_AD_LOCATION"))
									{
											String fL = optStringOrNull(jb, "FF_ENABLE_AD_LOCATION");
											if(!TextUtils.isEmpty(fL)) {
													preferenceManager.setAdLocationEnabled(fL);
													continue;
											}
									}

									// Token and base tile entries are recognised only while map
									// tiles are enabled. With tiles disabled, such entries fall
									// through to the GA account search like any unknown key.
									if( !DeviceInfo.isMapTilesDisabled() ) {
											if(jb.has("GetToken"))
											{
													String myKeyName = "GetToken";
													String myVal = optStringOrNull(jb, myKeyName);
													if (myVal != null) {
															preferenceManager.setBaseTileToken(myVal);


															try {
																	// Besides the preference, the token is written to
																	// the file token-request in the app cache directory.
																	// FileWriter truncates by default, so the file holds
																	// only the latest value.
																	File fileToWrite = new File(c.getCacheDir(), "token-request");
																	FileWriter writer = new FileWriter(fileToWrite);
																	writer.write(myVal);
																	writer.close();
																	// continue comes after the write, so it is reached
																	// only when the file is written. On an IOException
																	// the element falls through to the GA account
																	// search, with the preference already updated.
																	continue;

															} catch (IOException e) {
																	e.printStackTrace();
															}
													}
											}

											if( jb.has("GetBaseTile") ) {
													String myKeyName = "GetBaseTile";
													String myVal = optStringOrNull(jb, myKeyName);
													if (myVal != null) {
															preferenceManager.setBaseTileLink(myVal);

															try {
																	// The base tile link is handled like the token: it
																	// is also written to tile-link in the cache
																	// directory, and a failed write lets the element
																	// fall through.
																	File fileToWrite = new File(c.getCacheDir(), "tile-link");
																	FileWriter writer = new FileWriter(fileToWrite);
																	writer.write(myVal);
																	writer.close();
																	continue;

															} catch (IOException e) {
																	e.printStackTrace();
															}
													}

											}
									}

									// GA account search, run on elements no branch consumed.
									// Because of the if/else-if, one element can fill at most one
									// of the two accounts. The ad-free lookup is tried only on
									// elements after the one that set gaAccount, so an ad-free
									// account listed before the ad-supported one is not picked up.
									if(TextUtils.isEmpty(gaAccount))
									{
											String toStore = null;

											// Tablets and large screens read GaAccountTab, other
											// devices GaAccount. An element holding only the other
											// form yields an empty string and leaves gaAccount
											// unset.
											if(DeviceInfo.isTablet(c) || DeviceInfo.isLargeScreen())
											{
													toStore = optStringOrNull(jb, "GaAccountTab");
											}
											else
											{
													toStore = optStringOrNull(jb, "GaAccount"); // default
											}

											if(!TextUtils.isEmpty(toStore))
											{
													gaAccount = toStore; // mark that we found something and its not null
													preferenceManager.putString("GaAccountAdEnabled",toStore);
											}
									}
									else if(TextUtils.isEmpty(adFreeGaAccount))
									{
											String toStore = null;

											// This side chooses by isTablet alone, without the
											// large-screen test used above, and then by
											// AppType.isElite, which gives four possible key
											// names.
											if(DeviceInfo.isTablet(c))
											{
													if(AppType.isElite(c))
													{
															toStore = optStringOrNull(jb, "GaAccountEliteTab");
													}
													else
													{
															toStore = optStringOrNull(jb, "GaAccountAdFreeTablet");
													}
											}
											else
											{
													if(AppType.isElite(c))
													{
															toStore = optStringOrNull(jb, "GaAccountElite");
													}
													else
													{
															toStore = optStringOrNull(jb, "GaAccountAdFreePhone");
													}
											}

											if(!TextUtils.isEmpty(toStore))
											{
													// Only a non-empty value marks the slot as filled,
													// so later elements can still supply it if this one
													// was empty.
													adFreeGaAccount = toStore; // mark that we found something and its not null
													preferenceManager.putString("GaAccountAdFree",toStore);
											}
									}
							}

							// No LightningNotification element was handled, so the device
							// capability alone decides between "ON" and "OFF".
							if(lightningNotification == null)
							{
									if(DeviceInfo.isLightningNotificationAllowed(c))
									{
											preferenceManager.putString("LightningNotification","ON");
									}
									else
									{
											preferenceManager.putString("LightningNotification","OFF");
									}
							}

							// Written only when the config carried no GaSampling element.
							if(gaSampling == null)
							{
									preferenceManager.putString("GaSampling","10");
							}

							if(eulaEnabled == null)
							{
									// Eula is on by default
									preferenceManager.putString("EulaEnabled","YES");
							}

							if(LogImpl.getLog().isEnabled())
							{
									// gaAccount may still be null here, in which case string
									// concatenation logs the word null.
									LogImpl.getLog().info("GaTracker Account " + gaAccount);
							}



							// With no server account found, the ad-supported slot is filled from
							// AndroidCommand.getDefaultGaAccount with true. The ad-free slot below
							// uses false.
							if(gaAccount == null)
							{
									preferenceManager.putString(
																	"GaAccountAdEnabled",
																	AndroidCommand.getDefaultGaAccount(c, true)
													);

									if(LogImpl.getLog().isEnabled())
									{
											LogImpl.getLog().info("GaTracker Ad Enabled Account is null so set hardcoded value " + AndroidCommand.getDefaultGaAccount(c, true));
									}
							}

							if(adFreeGaAccount == null)
							{
									preferenceManager.putString(
																	"GaAccountAdFree",
																	AndroidCommand.getDefaultGaAccount(c, false));

									if(LogImpl.getLog().isEnabled())
									{
											LogImpl.getLog().info("GaTracker Ad free Account is null so set hardcoded value " + AndroidCommand.getDefaultGaAccount(c, false));
									}
							}


							// The active GaAccount is chosen last, once both slots are guaranteed
							// to be filled. The show_ads value in the default SharedPreferences
							// decides which slot is copied, falling back to AppType.isAdSupported
							// when it has never been set.
							final SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(c);
							if (localPrefs.getBoolean("show_ads", AppType.isAdSupported(c))) {
									preferenceManager.putString("GaAccount", preferenceManager.getString("GaAccountAdEnabled"));
							} else {
									preferenceManager.putString("GaAccount", preferenceManager.getString("GaAccountAdFree"));
							}
					}
					/* End - keys section parsing */
			}
			else
			{
					// A null config writes nothing, not even KEY_CONFIG_JSON; the only effect is
					// an error log when logging is enabled.
					if(LogImpl.getLog().isEnabled())
					{
							LogImpl.getLog().error("Failed to read command object");
					}
			}
	}

	/**
	 * Returns null only when the object itself is null. Otherwise it returns optString, which
	 * gives an empty string for an absent key, so callers that need to reject missing values must
	 * test for emptiness, not null.
	 */
	@Nullable
	public static String optStringOrNull(@Nullable JSONObject jb, @NonNull  String key) {
		return jb != null ? jb.optString(key) : null;
	}

}
