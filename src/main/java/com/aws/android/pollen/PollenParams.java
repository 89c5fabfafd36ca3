/*
 * Builds the launch-options Bundle for the React Native pollen screen. It holds the current
 * location's coordinates and names, the ad flag and targeting, standard and auth request
 * parameters, service URLs, a debug flag and localized UI strings. One shared instance is used,
 * and it keeps no fields, so every getPollenParams call reads the location, cache and settings
 * afresh. needsUpdate judges whether a new bundle differs from an old one by coordinates alone.
 * The PROP_KEY constants are the keys of that bundle and of its nested strings bundle.
 */
package com.aws.android.pollen;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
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

public class PollenParams {

    /**
     * Prefix for the debug line written by getPollenParams.
     */
    public static final String TAG = "PollenParams";

    // PROP Keys

    public static final String PROP_KEY_LATITUDE = "latitude";
    public static final String PROP_KEY_LONGITUDE = "longitude";
    public static final String PROP_KEY_LOCATION_TITLE = "locationTitle";
    public static final String PROP_KEY_CARD_TITLE = "cardTitle";
    public static final String PROP_KEY_IS_AD_SUPPORTED = "isAdSupported";
    public static final String PROP_KEY_STD_PARAMETERS = "stdParameters";
    public static final String PROP_KEY_AUTH_PARAMETERS = "authParameters";
    public static final String PROP_KEY_API_BASE_URL = "pollenAPIBaseUrl";
    public static final String PROP_KEY_URL_PATH = "pollenUrlPath";
    public static final String PROP_KEY_IS_DEBUG_ENABLED = "isDebugEnabled";
    public static final String PROP_KEY_LOCALIZED_STRINGS = "localizedUIStrings";
    public static final String PROP_KEY_STORIES_BASE_URL = "storiesBaseUrl";
    public static final String PROP_KEY_STORIES_URL_PATH = "pollenNewsStoriesPath";
    public static final String PROP_KEY_CATEGORY = "category";
    /**
     * Key for the ad targeting bundle from AdManager.getAdParameterBundle.
     */
    public static final String PROP_KEY_TARGET_PARAMETERS = "targetParameters";

    // for localized strings

    public static final String PROP_KEY_TEXT_VIEW_MAP = "textViewMap";
    /**
     * These keys belong to the nested localizedUIStrings bundle, and each one is filled from a
     * string resource in getLocalizedUIStrings.
     */
    public static final String PROP_KEY_TEXT_TODAYS_CONDITIONS = "textTodaysConditions";
    public static final String PROP_KEY_TEXT_POLLEN_STORIES = "textPollenStories";
    public static final String PROP_KEY_TEXT_LEVEL_LOW = "textLevelLow";
    public static final String PROP_KEY_TEXT_LEVEL_LOW_MEDIUM = "textLevelLowMedium";
    public static final String PROP_KEY_TEXT_LEVEL_MEDIUM = "textLevelMedium";
    public static final String PROP_KEY_TEXT_LEVEL_MEDIUM_HIGH = "textLevelMediumHigh";
    public static final String PROP_KEY_TEXT_LEVEL_HIGH = "textLevelHigh";
    public static final String PROP_KEY_TEXT_PREDOMINANT_POLLEN = "textPredominantPollen";
    public static final String PROP_KEY_TEXT_DESCRIPTION_UNAVAILABLE = "textDescriptionUnavailable";

    /**
     * Sent under the category key. getCardName instead matches the separate upper-case value
     * "POLLEN".
     */
    public static final String CATEGORY = "Pollen";

    public static PollenParams getInstance() {
        return sInstance;
    }

    /**
     * Created when the class is initialized, so getInstance never returns null and needs no
     * locking.
     */
    private static final PollenParams sInstance = new PollenParams();

    private PollenParams() {
    }

    /**
     * UrlUtils fills a map with the auth values, and each entry is copied into a Bundle as a
     * string; an empty map gives an empty bundle. getPollenParams keeps this bundle out of its
     * debug log.
     */
    private Bundle getAuthParameters() {

        HashMap<String, String> parameters = new HashMap<String, String>();

        // add auth related params
        UrlUtils.addAuthParameters(parameters);

        // convert into a bundle
        Bundle bundleParams = new Bundle();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            bundleParams.putString(entry.getKey(), entry.getValue());
        }

        return bundleParams;
    }

    /**
     * Looks in the cached content list for this location and returns the first entry whose
     * category is "POLLEN", upper-cased. For example, a name "Pollen Forecast" becomes "POLLEN
     * FORECAST". It falls back to "POLLEN" when nothing is cached or no entry matches.
     */
    private String getCardName(Location location) {

        final Optional<ContentListResponse> cacheResponse = SPCacheManager.getInstance().getForLocation(location,
                new ContentListResponse(), CacheManager.CONTENT_LIST_CACHE);

        if (cacheResponse.isPresent()) {

            for (Content content : cacheResponse.get().result) {
                // The comparison is case-sensitive: a category of "Pollen" does not match, and the
                // loop moves on to the next entry.
                if (content.category.equals("POLLEN")) {
                    return content.name.toUpperCase();
                }
            }
        }

        return "POLLEN";
    }

    /**
     * Each label is resolved through the given context, so the text follows that context's
     * resource configuration.
     */
    private Bundle getLocalizedUIStrings(Context context) {

        Bundle stringBundle = new Bundle();

        stringBundle.putString(PROP_KEY_TEXT_VIEW_MAP, context.getString(R.string.pollen_label_viewmap));
        stringBundle.putString(PROP_KEY_TEXT_TODAYS_CONDITIONS,
                context.getString(R.string.pollen_label_todaysconditions));
        stringBundle.putString(PROP_KEY_TEXT_POLLEN_STORIES, context.getString(R.string.pollen_label_story));
        stringBundle.putString(PROP_KEY_TEXT_LEVEL_LOW, context.getString(R.string.pollen_level_low));
        stringBundle.putString(PROP_KEY_TEXT_LEVEL_LOW_MEDIUM, context.getString(R.string.pollen_level_low_medium));
        stringBundle.putString(PROP_KEY_TEXT_LEVEL_MEDIUM, context.getString(R.string.pollen_level_medium));
        stringBundle.putString(PROP_KEY_TEXT_LEVEL_MEDIUM_HIGH, context.getString(R.string.pollen_level_medium_high));
        stringBundle.putString(PROP_KEY_TEXT_LEVEL_HIGH, context.getString(R.string.pollen_level_high));
        stringBundle.putString(PROP_KEY_TEXT_PREDOMINANT_POLLEN,
                context.getString(R.string.pollen_predominant_pollen));
        stringBundle.putString(PROP_KEY_TEXT_DESCRIPTION_UNAVAILABLE, context.
                getString(R.string.pollen_desc_not_available));

        return stringBundle;
    }

    /**
     * Same map-to-Bundle copy as getAuthParameters, but filled by UrlUtils.addStandardParameters.
     */
    private Bundle getStandardParameters(Context context) {

        HashMap<String, String> parameters = new HashMap<String, String>();

        // add standard params
        UrlUtils.addStandardParameters(parameters);

        // convert into a bundle
        Bundle bundleParams = new Bundle();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            bundleParams.putString(entry.getKey(), entry.getValue());
        }


        return bundleParams;
    }

    /**
     * Assembles the full bundle from the helpers above. Nested bundles hold the standard, auth,
     * targeting and localized-string groups, and plain entries hold the flags and URLs.
     */
    public Bundle getPollenParams(Context context) {

        Bundle bundleParams = new Bundle();

        // add parameters
        Location location = LocationManager.getInstance().getCurrentLocation();
        // With no current location, the latitude, longitude, location title and card title keys
        // are absent, and needsUpdate then reads both coordinates as 0.0.
        if (location != null) {
            bundleParams.putDouble(PROP_KEY_LATITUDE, location.getCenterLatitude());
            bundleParams.putDouble(PROP_KEY_LONGITUDE, location.getCenterLongitude());
            bundleParams.putString(PROP_KEY_LOCATION_TITLE, location.getDisplayName());
            bundleParams.putString(PROP_KEY_CARD_TITLE, getCardName(location));
        }

        // add key value store as bundles
        bundleParams.putBoolean(PROP_KEY_IS_AD_SUPPORTED, AdManager.areAdsEnabled(context));
        bundleParams.putBundle(PROP_KEY_STD_PARAMETERS, getStandardParameters(context));
        bundleParams.putBundle(PROP_KEY_AUTH_PARAMETERS, getAuthParameters());
        // Both extra arguments to getAdParameterBundle are passed as null.
        bundleParams.putBundle(PROP_KEY_TARGET_PARAMETERS, AdManager.getAdParameterBundle(context, null, null));

        // add pollen related URLs
        bundleParams.putString(PROP_KEY_API_BASE_URL, Path.getBaseURL("BasePollenUrl"));
        bundleParams.putString(PROP_KEY_URL_PATH, Path.getBaseURL("PollenPath"));

        // Copies the native log level into the bundle.
        bundleParams.putBoolean(PROP_KEY_IS_DEBUG_ENABLED, LogImpl.getLog().isDebugEnabled());

        // add stories related URL
        bundleParams.putString(PROP_KEY_STORIES_BASE_URL, Path.getBaseURL("BaseURLStories"));
        bundleParams.putString(PROP_KEY_STORIES_URL_PATH, Path.getBaseURL("PollenNewsStoriesPath"));

        // add localized strings for UI
        bundleParams.putBundle(PROP_KEY_LOCALIZED_STRINGS, getLocalizedUIStrings(context));

        bundleParams.putString(PROP_KEY_CATEGORY, CATEGORY);

        // debug messages
        if (LogImpl.getLog().isDebugEnabled()) {

            // keep the auth parameters out of the log
            Bundle loggedParams = new Bundle(bundleParams);
            loggedParams.remove(PROP_KEY_AUTH_PARAMETERS);

            StringBuilder bldr = new StringBuilder();
            bldr.append(TAG + ": Params are: ");
            bldr.append(loggedParams);
            LogImpl.getLog().debug(bldr.toString());
        }

        return bundleParams;
    }

    /**
     * Returns true when either coordinate differs; a missing key counts as 0.0. For example, old
     * (40.7, -74.0) and new (40.7, -73.9) have equal latitudes, so the longitudes are compared,
     * they differ, and the result is true. Titles, URLs and the other keys are never compared.
     */
    public boolean needsUpdate(Bundle newParameters, Bundle oldParameters) {

        // only location will change so compare lat / lng
        Double oldLat = oldParameters.getDouble(PollenParams.PROP_KEY_LATITUDE, 0.0);
        Double oldLng = oldParameters.getDouble(PollenParams.PROP_KEY_LONGITUDE, 0.0);

        Double newLat = newParameters.getDouble(PollenParams.PROP_KEY_LATITUDE, 0.0);
        Double newLng = newParameters.getDouble(PollenParams.PROP_KEY_LONGITUDE, 0.0);

        // compare lat
        boolean isEqual = oldLat.equals(newLat) ? true : false;
        if (isEqual) {

            // compare lon
            isEqual = oldLng.equals(newLng) ? true : false;
        }

        // The longitude is only compared when the latitudes match; otherwise isEqual is already
        // false.
        return (!isEqual);
    }
}
