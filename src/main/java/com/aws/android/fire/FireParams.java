package com.aws.android.fire;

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
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireParams {

    // The TAG for logging
    public static final String TAG = "FireParams";

    // Key for the latitude value in the Map
    public static final String PROP_KEY_LATITUDE = "latitude";

    // Key for the longitude value in the Map
    public static final String PROP_KEY_LONGITUDE = "longitude";

    // View Map Text
    public static final String PROP_KEY_TEXT_VIEW_MAP = "viewMapText";

    // Low Level Text
    public static final String PROP_KEY_TEXT_LEVEL_LOW = "textLevelLow";

    // Low/Medium Level Text
    public static final String PROP_KEY_TEXT_LEVEL_LOW_MEDIUM = "textLevelLowMedium";

    // Medium Level Text
    public static final String PROP_KEY_TEXT_LEVEL_MEDIUM = "textLevelMedium";

    // Medium/High Level Text
    public static final String PROP_KEY_TEXT_LEVEL_MEDIUM_HIGH = "textLevelMediumHigh";

    // High Level Text
    public static final String PROP_KEY_TEXT_LEVEL_HIGH = "textLevelHigh";

    // Todays Conditions Text
    public static final String PROP_KEY_TODAYS_CONDITIONS = "textTodaysConditions";

    // Description Unavail Text
    public static final String PROP_DESCRIPTION_UNAVAILABLE = "textDescriptionUnavailable";

    // Key for Fire Danger Category in UIStrings
    public static final String PROP_KEY_FIRE_DANGER_CATEGORY = "textFireDangerCategory";

    // Key for Fire Danger Risk in UIStrings
    public static final String PROP_KEY_FIRE_DANGER_RISK = "textFireDangerRisk";

    // Map Title
    public static final String PROP_KEY_FIRE_MAP_TITLE = "textFireMapTitle";

    // Fire Stories Text
    public static final String PROP_KEY_FIRE_STORIES = "textFireStories";

    // Map Category
    public static final String CATEGORY = "Fire-stories";

    // Key for the target parameters
    public static final String PROP_KEY_TARGET_PARAMETERS = "targetParameters";

    public static final String PROP_KEY_STORY_BASE_URL = "storiesBaseUrl";

    // Units strings for the distance unit parameters
    public static final String PARAM_DISTANCE_UNIT_MILES = "1";
    public static final String PARAM_DISTANCE_UNIT_KILOMETERS = "2";

    // Units strings for the speed unit parameters
    public static final String PARAM_SPEED_UNIT_MPH = "1";
    public static final String PARAM_SPEED_UNIT_KPH = "2";
    public static final String PARAM_SPEED_UNIT_KNOTS = "3";
    public static final String PARAM_SPEED_UNIT_MPS = "4";

    // Units strings for the pressure unit parameters
    public static final String PARAM_PRESSURE_UNIT_INCHES = "1";
    public static final String PARAM_PRESSURE_UNIT_MILLIBARS = "2";

    /**
     * One shared instance; it holds no fields, so every call rebuilds its bundles from current
     * preferences, location and cache.
     */
    private static final FireParams sInstance = new FireParams();

    // private constructor
    private FireParams() {}

    // Get the instance
    public static FireParams getInstance() {
        return sInstance;
    }

    /**
     * Copies the map filled by UrlUtils into a Bundle as plain strings, one entry per key.
     */
    private Bundle getAuthParameters() {
        HashMap<String, String> authMap = new HashMap<String, String>();
        UrlUtils.addAuthParameters(authMap);

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : authMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        return bundle;
    }

    /**
     * Returns the upper-cased name of the first cached card whose type is "FIRE", or "FIRE" when
     * the cache is empty or holds no such card.
     */
    private String getFireCardName(final Location location) {
        String fireCardName = "FIRE";

        // Get the cached data for the given location and use the name of the first fire card.
        // If there is none, return the default name of "FIRE".

        final Optional<ContentListResponse> optional =
            SPCacheManager.getInstance().getForLocation(location, new ContentListResponse(), CacheManager.CONTENT_LIST_CACHE);
        if (optional.isPresent()) {
            final List<Content> cardList = Arrays.asList(optional.get().result);
            for (final Content card : cardList) {
                // The match is exact and case-sensitive; a card typed "fire" is skipped.
                if (card.type.equals("FIRE")) {
                    return card.name.toUpperCase();
                }
            }
        }
        return fireCardName;
    }

    /**
     * Each key pairs with one localized string, from very low risk (low) up to extreme risk
     * (high).
     */
    private Bundle getLocalizedUIStrings(final Context context) {
        final Bundle localizedUIStrings = new Bundle();
        localizedUIStrings.putString(PROP_KEY_TEXT_VIEW_MAP, context.getString(R.string.fire_center_map));
        localizedUIStrings.putString(PROP_KEY_TEXT_LEVEL_LOW, context.getString(R.string.fire_center_very_low_risk_fire));
        localizedUIStrings.putString(PROP_KEY_TEXT_LEVEL_LOW_MEDIUM, context.getString(R.string.fire_center_low_risk_fire));
        localizedUIStrings.putString(PROP_KEY_TEXT_LEVEL_MEDIUM, context.getString(R.string.fire_center_moderate_risk_fire));
        localizedUIStrings.putString(PROP_KEY_TEXT_LEVEL_MEDIUM_HIGH, context.getString(R.string.fire_center_high_risk_fire));
        localizedUIStrings.putString(PROP_KEY_TEXT_LEVEL_HIGH, context.getString(R.string.fire_center_extreme_risk_fire));
        localizedUIStrings.putString(PROP_KEY_TODAYS_CONDITIONS, context.getString(R.string.fire_center_todays_condition));
        localizedUIStrings.putString(PROP_DESCRIPTION_UNAVAILABLE, context.getString(R.string.fire_center_fire_details_not_available_today));
        localizedUIStrings.putString(PROP_KEY_FIRE_DANGER_CATEGORY, context.getString(R.string.fire_center_fire_danger_category));
        localizedUIStrings.putString(PROP_KEY_FIRE_DANGER_RISK, context.getString(R.string.fire_center_fire_danger_risk));
        localizedUIStrings.putString(PROP_KEY_FIRE_MAP_TITLE, context.getString(R.string.fire_center_fire_map));
        localizedUIStrings.putString(PROP_KEY_FIRE_STORIES, context.getString(R.string.fire_center_fire_stories));
        return localizedUIStrings;
    }

    /**
     * The context argument is not used here; the values come only from UrlUtils.
     */
    private Bundle getStandardParameters(final Context context) {
        HashMap<String, String> standardMap = new HashMap<String, String>();
        UrlUtils.addStandardParameters(standardMap);

        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, String> entry : standardMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private Bundle getUnitParameters(final Context context) {
        // Set Distance Unit Strings
        String distanceUnitStr = PARAM_DISTANCE_UNIT_MILES;
        // Anything other than the miles string, including an unknown value, maps to kilometers.
        if (!PreferencesManager.getInstance().getDistanceUnit().equalsIgnoreCase(context.getString(R.string.distance_unit_miles))) {
            distanceUnitStr = PARAM_DISTANCE_UNIT_KILOMETERS;
        }

        // Set Pressure Unit Strings
        String pressureUnitStr = PARAM_PRESSURE_UNIT_MILLIBARS;
        // Only an inches match selects inches; every other value falls back to millibars.
        if (PreferencesManager.getInstance().getPressureUnit().equalsIgnoreCase(context.getString(R.string.pressure_unit_inches))) {
            pressureUnitStr = PARAM_PRESSURE_UNIT_INCHES;
        }

        // Set Speed Unit Strings
        String speedUnitStr = PARAM_SPEED_UNIT_MPS;
        final String speedUnit = PreferencesManager.getInstance().getWindUnit();
        // Comparisons ignore case but depend on the localized resource strings matching what the
        // preferences store.
        if (speedUnit.equalsIgnoreCase(context.getString(R.string.wind_units_mph))) {
            speedUnitStr = PARAM_SPEED_UNIT_MPH;
        } else if (speedUnit.equalsIgnoreCase(context.getString(R.string.wind_units_kph))) {
            speedUnitStr = PARAM_SPEED_UNIT_KPH;
        } else if (speedUnit.equalsIgnoreCase(context.getString(R.string.wind_units_knots))) {
            speedUnitStr = PARAM_SPEED_UNIT_KNOTS;
        }

        // Load up the parameter strings
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The values are the numeric codes defined above, e.g. kph becomes "2" and knots "3".
        paramsMap.put("distanceUnit", distanceUnitStr);
        paramsMap.put("pressureUnit", pressureUnitStr);
        paramsMap.put("speedUnit", speedUnitStr);

        // Put these parameters all into a bundle.
        final Bundle fireParmsBundle = new Bundle();
        for (final Map.Entry<String, String> entry : paramsMap.entrySet()) {
            fireParmsBundle.putString(entry.getKey(), entry.getValue());
        }

        return fireParmsBundle;
    }

    /**
     * Builds the full parameter set for the fire component; keys here must match what the
     * component reads.
     */
    public  Bundle getFireParams(final Context context) {
        Bundle bundle = new Bundle();
        // With no current location the latitude, longitude, locationTitle and cardTitle keys are
        // left out entirely rather than set to defaults.
        final Location location = LocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            bundle.putDouble("latitude",location.getCenterLatitude());
            bundle.putDouble("longitude",location.getCenterLongitude());
            bundle.putString("locationTitle",location.getDisplayName());
            bundle.putString("cardTitle", getFireCardName(location));
        }

        // Check if ads should be supported
        bundle.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));

        // Add the standard parameters
        bundle.putBundle("stdParameters", getStandardParameters(context));

        // Add the auth parameters
        bundle.putBundle("authParameters", getAuthParameters());

        // Set the API base URL
        bundle.putString("fireAPIBaseUrl", Path.getBaseURL("BaseFireUrl"));

        // Get the logging flag
        bundle.putBoolean("isDebugEnabled",LogImpl.getInstance().isDebugEnabled());

        // Add unit parameters
        bundle.putBundle("unitParameters", getUnitParameters(context));

        // Get the localized strings
        bundle.putBundle("localizedUIStrings", getLocalizedUIStrings(context));

        // Get the fire stories endpoint
        bundle.putString("fireNewsStoriesPath", Path.getBaseURL("FireNewsStoriesPath"));

        // Add the category
        bundle.putString("category", CATEGORY);

        // Get the target parameters bundle
        bundle.putBundle(PROP_KEY_TARGET_PARAMETERS, AdManager.getAdParameterBundle(context, null, null));

        // Get the stories base url
        bundle.putString(PROP_KEY_STORY_BASE_URL, Path.getBaseURL("BaseURLStories"));

        // The copy is shallow but removing a key from it leaves the returned bundle untouched, so
        // the auth values stay out of the log while still being sent.
        if (LogImpl.getInstance().isDebugEnabled()) {
            // Leave the auth parameters out of the log
            final Bundle loggedBundle = new Bundle(bundle);
            loggedBundle.remove("authParameters");
            LogImpl.getInstance().logDebug(TAG + ": Params are: " + loggedBundle);
        }

        return bundle;
    }

    /*
     Checks whether the latitude or longitude values differ between the old and new params.
     @param oldFireParams The previous params
     @param fireParams The requested params with the latest values
     */

    public boolean needsUpdate(final Bundle oldFireParams, final Bundle fireParams) {
        // Missing keys read as 0.0, so two bundles that both lack a location compare equal, and a
        // bundle without a location against one at exactly 0.0,0.0 does too.
        final Double oldLatitude = oldFireParams.getDouble("latitude", 0.0);
        final Double oldLongitude = oldFireParams.getDouble("longitude", 0.0);
        final Double newLatitude = fireParams.getDouble("latitude", 0.0);
        final Double newLongitude = fireParams.getDouble("longitude", 0.0);

        // Boxed Double.equals compares bit patterns, so 0.0 and -0.0 count as different and NaN
        // equals NaN; any change, however small, triggers an update.
        return !oldLatitude.equals(newLatitude) || !oldLongitude.equals(newLongitude);

    }
}
