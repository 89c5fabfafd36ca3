/*
 * Builds the Bundle of settings a featured-video player is started with, and decides whether two
 * such Bundles differ enough to need an update. getFeaturedVideoParams creates a fresh Bundle on
 * each call, and a chain of private setters adds standard and auth parameter sub-bundles, the API
 * base URL, debug and autoplay flags, a timestamp, network fields, a page ID and ad slot fields.
 * It then adds the window size in dp when a rectangle is given. The single instance is created in
 * a static initializer and has no fields, so building keeps no state between calls.
 */
package com.aws.android.featuredvideo;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.aws.android.ad.AdConfigUtils;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;

import java.util.HashMap;
import java.util.Map;

public class FeaturedVideoParams {

    public static final String PROP_KEY_NETWORK_TYPE_IS_WIFI = "networkTypeIsWifi";

    public static final String TAG = "FeaturedVideoParams";

	/**
	 * Created once in the static block below; the private constructor stops other code from making
	 * more.
	 */
	private static final FeaturedVideoParams sInstance;
    // Property keys
    public static final String PROP_KEY_TIMESTAMP = "timestamp";
    public static final String PROP_KEY_LATITUDE = "latitude";


    public static final String PROP_KEY_LONGITUDE = "longitude";
    private static final String PROP_KEY_NETWORK_TYPE = "networkType";

    public static final String PARAM_UNIT_METRIC = "metric";
    public static final String PARAM_UNIT_ENGLISH = "english";
    private static final String KEY_VIDEO_PLAYER_PARAM = "videoPlayerParams";
    /**
     * setDefaultPageId writes this same key, with the value FEATUREDVIDEOS.
     */
    public static final String KEY_VIDEO_PAGE_ID = "pageID";

    static {
        sInstance = new FeaturedVideoParams();
    }


	public static FeaturedVideoParams getInstance(){
		return sInstance;
	}

    private FeaturedVideoParams() {
    }

    /**
     * UrlUtils fills a string map, which is then copied entry by entry into a Bundle of strings.
     */
    private Bundle getAuthParameters() {

        HashMap<String, String> keyValMap = new HashMap<>();

        UrlUtils.addAuthParameters(keyValMap);


        Bundle authParamsBundle = new Bundle();
        for (Map.Entry<String, String> entry : keyValMap.entrySet()) {
            authParamsBundle.putString(entry.getKey(), entry.getValue());
        }
        return authParamsBundle;
    }

    /**
     * units is english when the temperature-unit preference matches the fahrenheit string
     * resource, ignoring case, and metric otherwise. It is put after addStandardParameters, so it
     * replaces any units entry that call may have added.
     */
    private Bundle getStandardParameters(Context context) {
        String unit = PARAM_UNIT_METRIC;

        if (PreferencesManager.getInstance().getTemperatureUnit().equalsIgnoreCase(context.getString(R.string.temperature_unit_fahrenheit))) {
            unit = PARAM_UNIT_ENGLISH;
        }

        HashMap<String, String> keyValMap = new HashMap<>();

        UrlUtils.addStandardParameters(keyValMap);

        keyValMap.put("units", unit);

        Bundle stdParamsBundle = new Bundle();
        for (Map.Entry<String, String> entry : keyValMap.entrySet()) {
            stdParamsBundle.putString(entry.getKey(), entry.getValue());
        }

        return stdParamsBundle;
    }


    /**
     * Passing null for the rectangle leaves out the three window keys, which needsUpdate then
     * reads as 0.
     */
    public Bundle getFeaturedVideoParams(Context context, Rect jwVideoWindowRect) {

        Bundle finalBundle = new Bundle();
        setStdParamsBundle(finalBundle, context);
        setAuthParamsBundle(finalBundle);
        setApiBaseUrl(finalBundle);
        setEnableDebugLogs(finalBundle);
        setEnableVideoAutoPlay(finalBundle);
        setTimestamp(finalBundle);
        setVideoPlayerParamBundle(finalBundle);
        setDefaultPageId(finalBundle);

        setNetworkTypeIsWifi(finalBundle);
        setNetworkType(finalBundle);
        populateSlotId(finalBundle, context);

        if (jwVideoWindowRect != null) {
            // get density
            float density = context.getResources().getDisplayMetrics().density;
            
            // Convert pixel dimensions to density-independent pixels (dp)
            int topDp = (int) (jwVideoWindowRect.top / density);
            // Pixels are divided by display density and truncated toward zero. With density 2.625
            // and a rect from top 300 to bottom 930, topDp is 114 (300 / 2.625 = 114.3) and
            // heightDp is 240 (630 / 2.625).
            int heightDp = (int) ((jwVideoWindowRect.bottom - jwVideoWindowRect.top) / density);
            int widthDp = (int) ((jwVideoWindowRect.right - jwVideoWindowRect.left) / density);
            
            finalBundle.putInt("windowTopMargin", topDp);
            finalBundle.putInt("windowHeight", heightDp);
            finalBundle.putInt("windowWidth", widthDp);
        }


        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + ": Params are: " + finalBundle);
        }

        return finalBundle;

    }

    private void setNetworkType(Bundle finalBundle) {
        // Copies the static connectivity type held by ConnectivityChangeReceiver as it stands at
        // call time.
        finalBundle.putString(FeaturedVideoParams.PROP_KEY_NETWORK_TYPE, ConnectivityChangeReceiver.connectivityType);
    }

    /**
     * Looks up the JWPlayer ad slot using the id taken from the configured FeaturedVideoAdUrl plus
     * a device suffix. When a slot is found, its id, tag and page name are added; otherwise those
     * three keys are absent.
     */
    private void populateSlotId(@NonNull Bundle bundle, @NonNull Context context) {

        String adPath = DataManager.getInstance().getConfig().get("FeaturedVideoAdUrl");
        String fullAdPath = AdConfigUtils.getIdFromUrl(adPath) + AdConfigUtils.getDeviceSuffix(context);

        AdConfig.AdsConfig.SlotId slot = AdConfigUtils.getSlotId(context, fullAdPath, AdProvider.JWPlayer);
        if (slot != null) {
            LogImpl.getLog().d(TAG + " populateSlotId " + slot.getSlotId() + " " + slot.getTag() + slot.getPageName());
            bundle.putString("slotId", slot.getSlotId());
            bundle.putString("slotTag", slot.getTag());
            bundle.putString("pageName", slot.getPageName());
        } else {
            LogImpl.getLog().d(TAG + " slot is NULL");
        }
    }


    private void setDefaultPageId(Bundle finalBundle) {
        finalBundle.putString("pageID", "FEATUREDVIDEOS");
    }

    /**
     * The flag is true only when the connectivity type equals "wifi", ignoring case. The final put
     * writes the result either way.
     */
    private void setNetworkTypeIsWifi(Bundle finalBundle) {
        Boolean networkTypeIsWiFi = false;

        if (ConnectivityChangeReceiver.connectivityType.equalsIgnoreCase("wifi")) {
            networkTypeIsWiFi = true;
            finalBundle.putBoolean(PROP_KEY_NETWORK_TYPE_IS_WIFI, true);
        }

        finalBundle.putBoolean(PROP_KEY_NETWORK_TYPE_IS_WIFI, networkTypeIsWiFi);
    }

    private void setTimestamp(Bundle finalBundle) {
        // Uses wall-clock milliseconds, so Bundles built in different milliseconds carry different
        // timestamps and needsUpdate reports them as different.
        finalBundle.putLong(PROP_KEY_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Always an empty Bundle here.
     */
    private void setVideoPlayerParamBundle(@NonNull Bundle finalBundle){
        finalBundle.putBundle(KEY_VIDEO_PLAYER_PARAM, new Bundle());
    }

    private void setEnableVideoAutoPlay(Bundle finalBundle) {
        finalBundle.putBoolean("enableVideoAutoPlay", PreferencesManager.getInstance().isFeaturedVideoAutoPlay());
    }

    private void setEnableDebugLogs(Bundle finalBundle) {

        finalBundle.putBoolean("isDebugEnabled", LogImpl.getLog().isDebug());
    }

    private void setApiBaseUrl(Bundle finalBundle) {

        finalBundle.putString("videoAPIBaseUrl", Path.getBaseURL("BaseFeaturedVideoUrl"));
    }

    private void setStdParamsBundle(Bundle finalBundle, Context context) {
        finalBundle.putBundle("stdParameters", getStandardParameters(context));
    }

    private void setAuthParamsBundle(Bundle finalBundle) {
        finalBundle.putBundle("authParameters", getAuthParameters());
    }

    /**
     * Returns true when the timestamp, window top margin, window height or Wi-Fi flag differ;
     * width, network type and all other keys are not compared. Missing keys read as 0 or false, so
     * two Bundles built without a rectangle match on the window fields.
     */
    public boolean needsUpdate(Bundle bundle1, Bundle bundle2) {
        Long timeStamp1 = bundle1.getLong("timestamp", 0);
        Long timeStamp2 = bundle2.getLong("timestamp", 0);

        int topMargin1 = bundle1.getInt("windowTopMargin", 0);
        int windowHeight1 = bundle1.getInt("windowHeight", 0);


        int topMargin2 = bundle2.getInt("windowTopMargin", 0);
        int windowHeight2 = bundle2.getInt("windowHeight", 0);

        Boolean isConnectedToWiFi1 = bundle1.getBoolean("networkTypeIsWifi", false);
        Boolean isConnectedToWiFi2 = bundle2.getBoolean("networkTypeIsWifi", false);

        return !timeStamp1.equals(timeStamp2) ||
                topMargin1 != topMargin2 || windowHeight1 != windowHeight2 || !isConnectedToWiFi1.equals(isConnectedToWiFi2);
    }
}
