/*
 * Builds the Bundle of launch properties for the React Native traffic cameras listing. It holds
 * the current location's coordinates and titles, ad and debug flags, and the standard, auth,
 * ad-targeting and unit sub-bundles. It also holds localized UI strings, API URLs and fixed
 * listing limits. TrafficCamsActivity's delegate uses the single shared instance both to build
 * these options and, through needsUpdate, to compare an old bundle with a new one.
 */
package com.aws.android.trafficCams;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.app.rnDetail.RNDetailParamHelper;
import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

public class TrafficCamsParams {

    public static final String TAG = "TrafficCamsParams";

    /**
     * Eagerly created singleton; the class keeps no mutable fields, so sharing it across callers
     * carries no state between them.
     */
    private static final TrafficCamsParams sInstance = new TrafficCamsParams();

    // PROP KEY CONSTANTS -----------------------------------------------------------------------------------
    public static final String PROP_KEY_AUTH_PARAMETERS = "authParameters";
    public static final String PROP_KEY_CARD_TITLE = "cardTitle";
    public static final String PROP_KEY_IS_AD_SUPPORTED = "isAdSupported";
    public static final String PROP_KEY_IS_DEBUG_ENABLED = "isDebugEnabled";
    public static final String PROP_KEY_LATITUDE = "latitude";
    public static final String PROP_KEY_LOCATION_TITLE = "locationTitle";
    public static final String PROP_KEY_LONGITUDE = "longitude";
    public static final String PROP_KEY_LOCALIZED_STRINGS = "localizedUIStrings";
    public static final String PROP_KEY_STD_PARAMETERS = "stdParameters";
    public static final String PROP_KEY_TARGET_PARAMETERS = "targetParameters";
    public static final String PROP_KEY_UNIT = "unitParameters";
    public static final String PROP_KEY_API_BASE_URL = "trafficCamsAPIBaseUrl";
    public static final String PROP_KEY_LISTING_PATH = "trafficCamsUrlPath";
    public static final String PROP_KEY_DETAILS_PATH = "trafficCamsDetailUrlPath";
    public static final String PROP_KEY_NUM_OF_STATION = "numOfStations";
    public static final String PROP_KEY_STATION_RADIUS = "radius";
    public static final String PROP_KEY_EMBEDDED_AD_FREQUENCY = "numberOfCellBeforeAd";

    // STRINGS
    public static final String PROP_KEY_TEXT_NO_CAMERA_IN_REGION = "textCameraNotAvailableInRegion";
    public static final String PROP_KEY_TEXT_CAMERA_UNAVAILABLE = "textCameraNotAvailable";
    public static final String PROP_KEY_TEXT_EMBEDDED_AD_HEADER = "textAdvertisementHeader";
    public static final String PROP_KEY_TRAFFIC_CAMS_TITLE = "textTrafficCamsTitle";

    private TrafficCamsParams() {
    }

    public static TrafficCamsParams getInstance() {
        return sInstance;
    }

    /**
     * Fixed limits sent as numOfStations (30), radius (500) and numberOfCellBeforeAd (10).
     */
    public int getMaxNumberOfCameras () {
        return 30;
    }

    public int getCameraRadius () {
        return 500;
    }

    public int getNumberOfCellsBeforeAd () {
        return 10;
    }

    public Bundle getTrafficCamsParams(Context context) {
        Bundle params = new Bundle();

        // With no current location, the coordinate and title keys are left out, so needsUpdate
        // reads both coordinates as 0.0.
        Location location = LocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            params.putDouble(PROP_KEY_LATITUDE, location.getCenterLatitude());
            params.putDouble(PROP_KEY_LONGITUDE, location.getCenterLongitude());
            params.putString(PROP_KEY_LOCATION_TITLE, location.getDisplayName());
            // The card title comes from the cached content list for this location, with a fixed
            // fallback when no match is found.
            params.putString(PROP_KEY_CARD_TITLE, getCardName(location));
        }

        params.putBoolean(PROP_KEY_IS_AD_SUPPORTED, AdManager.areAdsEnabled(context));
        params.putBoolean(PROP_KEY_IS_DEBUG_ENABLED, LogImpl.getLog().isDebugEnabled());

        params.putBundle(PROP_KEY_STD_PARAMETERS, RNNowParamHelper.getStdParameters(context));
        params.putBundle(PROP_KEY_AUTH_PARAMETERS, RNDetailParamHelper.getAuthParameters());
        // Ad targeting uses the general ad parameter bundle, with both extra arguments passed as
        // null.
        params.putBundle(PROP_KEY_TARGET_PARAMETERS, AdManager.getAdParameterBundle(context, null, null));
        params.putBundle(PROP_KEY_UNIT, RNNowParamHelper.getUnitParameters(context));
        params.putBundle(PROP_KEY_LOCALIZED_STRINGS, getLocalizedUIStrings(context));

        // The API base URL and the listing and detail paths are all looked up by key through
        // Path.getBaseURL.
        params.putString(PROP_KEY_API_BASE_URL, Path.getBaseURL("BaseTrafficCamsUrl"));
        params.putString(PROP_KEY_LISTING_PATH, Path.getBaseURL("TrafficCamsPath"));
        params.putString(PROP_KEY_DETAILS_PATH, Path.getBaseURL("TrafficCamsDetailPath"));

        params.putInt(PROP_KEY_NUM_OF_STATION, getMaxNumberOfCameras());
        params.putInt(PROP_KEY_STATION_RADIUS, getCameraRadius());
        params.putInt(PROP_KEY_EMBEDDED_AD_FREQUENCY, getNumberOfCellsBeforeAd());
        params.putInt(PROP_KEY_EMBEDDED_AD_FREQUENCY, getNumberOfCellsBeforeAd());

        // The whole bundle is logged only in debug mode.
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + ": Params are: " + params);
        }

        return params;
    }

    /**
     * Returns true when either coordinate differs. Old 40.71/-74.00 against new 40.71/-74.01 gives
     * true, and an identical pair gives false. A missing key reads as 0.0, so a bundle without a
     * location equals one at 0.0, 0.0.
     */
    public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
        Double oldLatitude = oldParams.getDouble(PROP_KEY_LATITUDE, 0.0);
        Double oldLongitude = oldParams.getDouble(PROP_KEY_LONGITUDE, 0.0);

        Double newLatitude = newParams.getDouble(PROP_KEY_LATITUDE, 0.0);
        Double newLongitude = newParams.getDouble(PROP_KEY_LONGITUDE, 0.0);


        // Double.equals compares exact values, so even a tiny drift in one coordinate counts as a
        // change, and 0.0 and -0.0 count as different.
        return !oldLatitude.equals(newLatitude) || !oldLongitude.equals(newLongitude);
    }

    private Bundle getAuthParameters() {
        Map<String, String> params = new HashMap<>();
        UrlUtils.addAuthParameters(params);
        Bundle bundledParams = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            bundledParams.putString(param.getKey(), param.getValue());
        }
        return bundledParams;
    }

    private String getCardName(Location location) {
        // Reads the cached content list for this location; if no entry is cached, the method goes
        // straight to the fallback title.
        Optional<ContentListResponse> contentListResponse = SPCacheManager.getInstance().getForLocation(location, new ContentListResponse(), CacheManager.CONTENT_LIST_CACHE);
        if(contentListResponse.isPresent()) {
            for (Content content : contentListResponse.get().result) {
                // The first entry of type TRAFFICCAMSV2 wins, and its name is upper-cased, so
                // "Traffic Cams" becomes "TRAFFIC CAMS".
                if (content.type.equals("TRAFFICCAMSV2")) {
                    return content.name.toUpperCase();
                }
            }
        }
        return "TRAFFIC CAMS";
    }

    private Bundle getLocalizedUIStrings(Context context) {
        Bundle strings = new Bundle();
        // Each string is resolved from resources through the given context, so the JS side gets
        // text for the current locale.
        strings.putString(PROP_KEY_TEXT_NO_CAMERA_IN_REGION, context.getString(R.string.traffic_cams_unavailable_in_region));
        strings.putString(PROP_KEY_TEXT_CAMERA_UNAVAILABLE, context.getString(R.string.traffic_cam_unavailable));
        strings.putString(PROP_KEY_TEXT_EMBEDDED_AD_HEADER, context.getString(R.string.advertisement));
        strings.putString(PROP_KEY_TRAFFIC_CAMS_TITLE, context.getString(R.string.traffic_cams));
        return strings;
    }

    private Bundle getStandardParameters(Context context) {
        Map<String, String> params = new HashMap<>();
        UrlUtils.addStandardParameters(params);
        Bundle bundledParams = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            bundledParams.putString(param.getKey(), param.getValue());
        }
        return bundledParams;
    }
}
