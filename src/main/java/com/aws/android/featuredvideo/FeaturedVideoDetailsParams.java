/*
 * Builds the launch-options Bundle for the featured video React screen and decides whether a
 * rebuilt Bundle differs from the previous one. getParams gathers location, the video API base
 * URL, page id, shared parameter bundles, the parsed playlist, player settings, network type, an
 * ad slot and a build timestamp. needsUpdate compares two such Bundles on the video data,
 * latitude, longitude and timestamp keys. The single shared instance holds no fields, so calls
 * from different callers do not affect each other.
 */
package com.aws.android.featuredvideo;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.ad.AdConfigUtils;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.app.rnDetail.RNDetailParamHelper;
import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;

import org.json.JSONObject;

public class FeaturedVideoDetailsParams {
    private static final String TAG = FeaturedVideoDetailsParams.class.getSimpleName();
    private static final String PROP_KEY_TIMESTAMP = "timestamp";
    private static final String PROP_KEY_LATITUDE = "latitude";
    private static final String PROP_KEY_LONGITUDE = "longitude";
    private static final String PROP_KEY_LOCATION_TITLE = "locationTitle";
    private static final String PROP_KEY_NETWORK_TYPE_IS_WIFI = "networkTypeIsWifi";
    private static final String PROP_KEY_BASE_URL_FEATURED_VIDEO = "videoAPIBaseUrl";
    private static final String PROP_KEY_TARGET_PARAMETERS = "targetParameters";
    private static final String PROP_KEY_UNIT = "unitParameters";
    private static final String PROP_KEY_STD_PARAMETERS = "stdParameters";
    private static final String PROP_KEY_AUTH_PARAMETERS = "authParameters";


    private static final String KEY_VIDEO_PLAYER_PARAM = "videoPlayerParams";
    private static final String KEY_VIDEO_PAGE_ID = "pageID";
    private static final String KEY_VIDEO_DATA = "data";

    private static final FeaturedVideoDetailsParams sInstance = new FeaturedVideoDetailsParams();

    public static FeaturedVideoDetailsParams getInstance() {
        return sInstance;
    }

    public Bundle getParams(Context context, Location myLocation, Location currLocation, String playlistJSON) {
        Bundle params = new Bundle();
        // Falls back to the location manager's current location; if that is also null, the
        // latitude, longitude and title keys are left out rather than set to defaults.
        if (currLocation == null) {
            currLocation = LocationManager.getInstance().getCurrentLocation();
        }
        if (currLocation != null) {
            params.putDouble(PROP_KEY_LATITUDE, currLocation.getCenterLatitude());
            params.putDouble(PROP_KEY_LONGITUDE, currLocation.getCenterLongitude());
            params.putString(PROP_KEY_LOCATION_TITLE, currLocation.getDisplayName());
        }

        // The FM location is only logged here; it reaches the Bundle only through the ad and
        // player parameter helpers.
        if( myLocation != null) {
            LogImpl.getLog().d(TAG + " getParams FMLocation Available " + myLocation.getId());
        }else {
            LogImpl.getLog().d(TAG + " getParams FMLocation Not Available ");
        }
        params.putString(PROP_KEY_BASE_URL_FEATURED_VIDEO, Path.getBaseURL("BaseFeaturedVideoUrl"));

        params.putString(KEY_VIDEO_PAGE_ID, "FEATUREDVIDEOS");

        Bundle stdBundle = RNNowParamHelper.getStdParameters(context);
        params.putBundle(PROP_KEY_STD_PARAMETERS, stdBundle);

        Bundle authBundle = RNDetailParamHelper.getAuthParameters();
        params.putBundle(PROP_KEY_AUTH_PARAMETERS, authBundle);

        Bundle adBundle = AdManager.getAdParameterBundle(context, myLocation, currLocation);
        params.putBundle(PROP_KEY_TARGET_PARAMETERS, adBundle);

        Bundle unitsBundle = RNNowParamHelper.getUnitParameters(context);
        params.putBundle(PROP_KEY_UNIT, unitsBundle);

        // A null or malformed playlist string makes the JSONObject constructor throw, and the
        // catch leaves the "data" key unset instead of failing the whole Bundle.
        try {
            JSONObject videoPlaylist = new JSONObject(playlistJSON);
            Bundle videoPlaylistBundle = FeaturedVideoParamHelper.convertJsonToBundle(videoPlaylist);
            params.putParcelable(KEY_VIDEO_DATA, videoPlaylistBundle);
        } catch (Exception ignore) {

        }

        Bundle videoParamsBundle = new Bundle();
        FeaturedVideoParamHelper.populateVideoPlayerParams(context, videoParamsBundle, myLocation, currLocation);
        params.putBundle(KEY_VIDEO_PLAYER_PARAM, videoParamsBundle);

        Boolean isWifi = false;   //Default is false
        if (ConnectivityChangeReceiver.connectivityType.equalsIgnoreCase("wifi")) {
            isWifi = true;
            params.putBoolean(PROP_KEY_NETWORK_TYPE_IS_WIFI, true);
        }
        params.putBoolean(PROP_KEY_NETWORK_TYPE_IS_WIFI, isWifi);
        params.putString("networkType", ConnectivityChangeReceiver.connectivityType);


        // The slot lookup key is the id taken from the configured FeaturedVideoAdUrl plus the
        // device suffix, for the JWPlayer provider; when no slot matches, the three slot keys are
        // absent.
        AdConfig.AdsConfig.SlotId slot = AdConfigUtils.getSlotId(context, AdConfigUtils.getIdFromUrl(DataManager.getInstance().getConfig().get("FeaturedVideoAdUrl")) + AdConfigUtils.getDeviceSuffix(context), AdProvider.JWPlayer);

        if(slot != null) {
            LogImpl.getLog().d(TAG + " populateSlotId " + slot.getSlotId() + " " + slot.getTag() + slot.getPageName());

            params.putString("slotId", slot.getSlotId());
            params.putString("slotTag", slot.getTag());
            params.putString("pageName", slot.getPageName());
        }
        else {
            LogImpl.getLog().d(TAG + " slot is NULL");
        }



        // Stamped with wall-clock milliseconds at build time; because needsUpdate compares it, two
        // Bundles built in different milliseconds always count as different.
        params.putLong(PROP_KEY_TIMESTAMP, System.currentTimeMillis());
        return params;
    }


    /**
     * Both Bundles must be non-null. Missing keys default to "", 0.0 and 0, so two Bundles lacking
     * the same key compare equal on it. Example: same coordinates but timestamps 1000 and 1005
     * return true; only when all four values are equal does it return false.
     */
    public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
        String oldVideoData = oldParams.getString(KEY_VIDEO_DATA, "");
        String newVideoData = newParams.getString(KEY_VIDEO_DATA, "");
        // Boxed Double.equals compares bit patterns, so 0.0 and -0.0 count as different while two
        // NaN values count as equal.
        Double oldLatitude = oldParams.getDouble(PROP_KEY_LATITUDE, 0D);
        Double oldLongitude = oldParams.getDouble(PROP_KEY_LONGITUDE, 0D);
        Double newLatitude = newParams.getDouble(PROP_KEY_LATITUDE, 0D);
        Double newLongitude = newParams.getDouble(PROP_KEY_LONGITUDE, 0D);
        Long oldTimestamp = oldParams.getLong(PROP_KEY_TIMESTAMP, 0L);
        Long newTimestamp = newParams.getLong(PROP_KEY_TIMESTAMP, 0L);

        return !(oldVideoData.equals(newVideoData)
                && oldLatitude.equals(newLatitude)
                && oldLongitude.equals(newLongitude)
                && oldTimestamp.equals(newTimestamp));
    }
}
