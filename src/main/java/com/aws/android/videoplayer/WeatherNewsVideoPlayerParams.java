/*
 * Assembles the launch options bundle for the video player React app. It holds player settings,
 * optional pre-roll ad settings, the video bundle from the launching intent, the network type, and
 * an ad slot when one is found. buildLaunchOptions nests the player bundle under
 * "videoPlayerParams". addPlayerParams adds the ad config and ad break bundles to it only when ads
 * are enabled and pre-roll for featured videos is on. A single shared instance is used, and its
 * needsUpdate reports no change.
 */
package com.aws.android.videoplayer;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.ad.AdConfigUtils;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;

public class WeatherNewsVideoPlayerParams {

    public final static String TAG = WeatherNewsVideoPlayerParams.class.getSimpleName();
    public final static WeatherNewsVideoPlayerParams INSTANCE = new WeatherNewsVideoPlayerParams();

    public static WeatherNewsVideoPlayerParams getInstance() {
        return INSTANCE;
    }

    /**
     * The ad tag is the configured StoriesVideoAdUrl followed directly by the location-based ad
     * query string. Offset "pre" places the ad before the video.
     */
    public static void addAdBreakParams(Context context, Bundle launchOptions, final Location fmLocation, final Location appLocation) {
        Bundle adBreakParams = new Bundle();
        String adString = AdManager.getAdQueryString(context, fmLocation, appLocation);
        String storiesVideoUrl = DataManager.getInstance().getConfig().get("StoriesVideoAdUrl");
        adBreakParams.putString("offset", "pre");
        adBreakParams.putString("tag", storiesVideoUrl + adString);
        launchOptions.putBundle("adBreakParams", adBreakParams);
    }

    /**
     * skipOffset is converted to a string, while adFrequency and client are stored as ints.
     */
    public static void addAdConfigParams(Context context, Bundle launchOptions) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        Bundle adConfigParams = new Bundle();
        adConfigParams.putString("skipMessage", context.getString(R.string.jwplayer_skip_ad_msg));
        adConfigParams.putString("skipText", context.getString(R.string.jwplayer_skip_ad_txt));
        adConfigParams.putString("skipOffset", String.valueOf(preferencesManager.getPreRollAdSkipOffsetSeconds()));
        adConfigParams.putString("adSource", preferencesManager.getPreRollAdSource());
        adConfigParams.putInt("adFrequency", preferencesManager.getPreRollAdFrequency());
        adConfigParams.putInt("client", preferencesManager.getPreRollAdSourceCode());
        launchOptions.putBundle("adConfigParams", adConfigParams);
    }

    /**
     * Here launchOptions is the nested player bundle from buildLaunchOptions, not the top-level
     * bundle.
     */
    public static void addPlayerParams(Context context, Bundle launchOptions, final Location fmLocation,  final Location appLocation) {
        PreferencesManager prefManager = PreferencesManager.getInstance();
        launchOptions.putString("playerStretching", prefManager.getPlayerAspectRatio());
        if (AdManager.areAdsEnabled(context) && prefManager.isPreRolledForFeaturedVideoEnabled()) {
            addAdConfigParams(context, launchOptions);
            addAdBreakParams(context, launchOptions, fmLocation, appLocation);
        }
    }

    /**
     * Both arguments are ignored.
     */
    public boolean needsUpdate(Bundle mLaunchOptions, Bundle options) {
        return false;
    }

    public Bundle buildLaunchOptions(Context context, final Location fmLocation, final Location appLocation) {
        Bundle launchOptions = new Bundle();

        Bundle playerParams = new Bundle();
        addPlayerParams(context, playerParams, fmLocation, appLocation);
        launchOptions.putBundle("videoPlayerParams", playerParams);

        // context must be a WeatherNewsVideoPlayerActivity or the cast throws ClassCastException.
        // A missing extra stores null under "videoDictionary".
        Bundle videoDictionary = ((WeatherNewsVideoPlayerActivity)context).getIntent().getBundleExtra("videoDictionary");
        launchOptions.putBundle("videoDictionary", videoDictionary);

        // The static connectivity type is read at the moment the options are built.
        launchOptions.putString("networkType", ConnectivityChangeReceiver.connectivityType);

        // The slot lookup key is the id taken from the ad URL plus a device suffix. When no slot
        // matches, the slot keys are left out and only a log line is written.
        String baseId = AdConfigUtils.getIdFromUrl(DataManager.getInstance().getConfig().get("StoriesVideoAdUrl")) + AdConfigUtils.getDeviceSuffix(context);
        AdConfig.AdsConfig.SlotId slotId = AdConfigUtils.getSlotId(context, baseId, AdProvider.JWPlayer);
        if (slotId != null) {
            LogImpl.getInstance().d(TAG + " populateSlotId " + slotId.getSlotId() + " " + slotId.getTag() + " " + slotId.getPageName());
            launchOptions.putString("slotId", slotId.getSlotId());
            launchOptions.putString("slotTag", slotId.getTag());
            launchOptions.putString("pageName", slotId.getPageName());
        } else {
            LogImpl.getInstance().d(TAG + " slot is NULL");
        }

        return launchOptions;
    }

}
