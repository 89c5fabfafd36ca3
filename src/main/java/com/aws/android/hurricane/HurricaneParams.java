/*
 * Builds the launch-option Bundle passed to the hurricane React Native component: current location
 * and card title, ad and auth parameters, service URLs, unit codes and localized labels.
 * HurricaneActivity's delegate calls getHurricaneParams for props and needsUpdate to decide
 * whether new props differ from the old ones. One shared instance is used. It keeps no fields, so
 * every call reads the location manager, cache, preferences and resources again.
 */
package com.aws.android.hurricane;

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

import java.util.HashMap;
import java.util.Map;

public class HurricaneParams {
    public static final String TAG = HurricaneParams.class.getSimpleName();
    /**
     * These keys are written by getHurricaneParams and read by needsUpdate; renaming one side only
     * would make both sides read as 0.0, so no update would ever be detected.
     */
    public static final String PROP_KEY_LATITUDE = "latitude";
    public static final String PROP_KEY_LONGITUDE = "longitude";
    public static final String CATEGORY = "Hurricane";
    /**
     * Unit codes are sent as strings, and the distance, speed and pressure groups reuse "1" and
     * "2" for different units, so a code only has meaning together with its key.
     */
    public static final String PARAM_DISTANCE_UNIT_MILES = "1";
    public static final String PARAM_DISTANCE_UNIT_KILOMETERS = "2";
    public static final String PARAM_SPEED_UNIT_MPH = "1";
    public static final String PARAM_SPEED_UNIT_KPH = "2";
    public static final String PARAM_SPEED_UNIT_KNOTS = "3";
    public static final String PARAM_SPEED_UNIT_MPS = "4";
    public static final String PARAM_PRESSURE_UNIT_INCHES = "1";
    public static final String PARAM_PRESSURE_UNIT_MILLIBARS = "2";
    private static final HurricaneParams sInstance = new HurricaneParams();

    private HurricaneParams() {

    }

    /**
     * UrlUtils fills a map and each entry is copied into a Bundle as a string, because launch
     * options are carried as a Bundle.
     */
    private Bundle getAuthParameters() {
        Map<String, String> params = new HashMap();
        UrlUtils.addAuthParameters(params);
        Bundle authParams = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            authParams.putString(entry.getKey(), entry.getValue());
        }
        return authParams;
    }

    /**
     * Reads the cached content list for the location; the first entry whose type is "SC" gives the
     * title in upper case, so "Hurricane Center" becomes "HURRICANE CENTER".
     */
    private String getHurricaneCardName(Location loc) {
        Optional<ContentListResponse> cachedContentResponse = 
                SPCacheManager.getInstance().getForLocation(loc, new ContentListResponse(), CacheManager.CONTENT_LIST);
        if (cachedContentResponse.isPresent()) {
            for (Content content : cachedContentResponse.get().result) {
                if (content.type.equals("SC")) {
                    return content.title.toUpperCase();
                }
            }
        }
        // Fallback when nothing is cached for the location or no entry has type "SC".
        return "HURRICANE CENTER";
    }

    /**
     * The keys are the names the legend reads; the values come from string resources, so they
     * follow the app's current language configuration.
     */
    private Bundle getHurricaneLegendCategories(Context context) {
        Bundle params = new Bundle();

        params.putString("category1", context.getString(R.string.hurricane_category_category_1));
        params.putString("category2", context.getString(R.string.hurricane_category_category_2));
        params.putString("category3", context.getString(R.string.hurricane_category_category_3));
        params.putString("category4", context.getString(R.string.hurricane_category_category_4));
        params.putString("category5", context.getString(R.string.hurricane_category_category_5));
        params.putString("tropicalStorm", context.getString(R.string.hurricane_category_tropical_storm));
        params.putString("tropicalDepression", context.getString(R.string.hurricane_category_tropical_depression));

        return params;
    }

    public static HurricaneParams getInstance() {
        return sInstance;
    }

    /**
     * Placed under "localizedUIStrings"; the legend labels sit one level deeper, under
     * "hurricaneLegendCategories".
     */
    private Bundle getLocalizedUIStrings(Context context) {
        Bundle params = new Bundle();

        params.putString("locationDistanceLabel", context.getString(R.string.location_distance_label));
        params.putString("pressure", context.getString(R.string.pressure));
        params.putString("lastUpdatedAt", context.getString(R.string.last_updated_label));
        params.putString("direction", context.getString(R.string.direction));
        params.putString("gust", context.getString(R.string.gust));
        params.putString("wind", context.getString(R.string.wind));
        params.putString("coordinates", context.getString(R.string.coordinates));
        params.putString("hurricaneNews", context.getString(R.string.hurricane_news));
        params.putString("hurricaneCategories", context.getString(R.string.hurricane_category));
        params.putBundle("hurricaneLegendCategories", getHurricaneLegendCategories(context));

        return params;
    }

    /**
     * Uses the same map-to-Bundle copy as getAuthParameters, filled by
     * UrlUtils.addStandardParameters.
     */
    private Bundle getStandardParameters(Context context) {
        Map<String, String> requiredParams = new HashMap<>();
        UrlUtils.addStandardParameters(requiredParams);

        Bundle stdParameters = new Bundle();
        for (Map.Entry<String, String> entry : requiredParams.entrySet()) {
            stdParameters.putString(entry.getKey(), entry.getValue());
        }

        return stdParameters;
    }

    private Bundle getUnitParameters(Context context) {
        Map<String, String> units = new HashMap();
        // Each preference is compared case-insensitively with a resource label: if the stored
        // distance unit equals the miles label it maps to "1", and any other value maps to "2".
        String distanceUnit = PreferencesManager.getInstance().getDistanceUnit()
                .equalsIgnoreCase(context.getString(R.string.distance_unit_miles)) ?
                PARAM_DISTANCE_UNIT_MILES : PARAM_DISTANCE_UNIT_KILOMETERS;

        String pressureUnit = PreferencesManager.getInstance().getPressureUnit()
                .equalsIgnoreCase(context.getString(R.string.pressure_unit_inches)) ?
                PARAM_PRESSURE_UNIT_INCHES : PARAM_PRESSURE_UNIT_MILLIBARS;

        String windUnit = PreferencesManager.getInstance().getWindUnit();
        String windUnitParam;
        // Wind is checked against mph, kph and knots in turn; any value matching none of them, not
        // only m/s, is sent as "4".
        if (windUnit.equalsIgnoreCase(context.getString(R.string.wind_units_mph))) {
            windUnitParam = PARAM_SPEED_UNIT_MPH;
        } else if (windUnit.equalsIgnoreCase(context.getString(R.string.wind_units_kph))) {
            windUnitParam = PARAM_SPEED_UNIT_KPH;
        } else if (windUnit.equalsIgnoreCase(context.getString(R.string.wind_units_knots))) {
            windUnitParam = PARAM_SPEED_UNIT_KNOTS;
        } else {
            windUnitParam = PARAM_SPEED_UNIT_MPS;
        }

        units.put("distanceUnit", distanceUnit);
        units.put("pressureUnit", pressureUnit);
        units.put("speedUnit", windUnitParam);

        Bundle unitParams = new Bundle();
        for (Map.Entry<String, String> unit: units.entrySet()) {
            unitParams.putString(unit.getKey(), unit.getValue());
        }
        return unitParams;
    }

    public Bundle getHurricaneParams(Context context) {
        Bundle launchOptions = new Bundle();
        Location loc = LocationManager.getInstance().getCurrentLocation();

        // Coordinates, location title and card title are added only when there is a current
        // location; every other key is always present.
        if (loc != null) {
            launchOptions.putDouble(PROP_KEY_LATITUDE,
                    loc.getCenterLatitude());
            launchOptions.putDouble(PROP_KEY_LONGITUDE,
                    loc.getCenterLongitude());
            launchOptions.putString("locationTitle", loc.getDisplayName());
            launchOptions.putString("hurricaneCardTitle",
                    getHurricaneCardName(loc));
        }
        // The ad flag and targeting bundle are filled even when ads are disabled, so the component
        // can decide from isAdSupported.
        launchOptions.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));
        launchOptions.putBundle("stdParameters", getStandardParameters(context));
        launchOptions.putBundle("targetParameters", AdManager.getAdParameterBundle(context, null, null));
        launchOptions.putBundle("authParameters", getAuthParameters());

        // Service URLs are looked up by key through Path and passed on unchanged.
        launchOptions.putString("hurricaneAPIBaseUrl", Path.getBaseURL("BaseHurricaneUrl"));
        launchOptions.putString("hurricaneUrlPath", Path.getBaseURL("HurricanePath"));
        launchOptions.putString("hurricaneLegendUrl", Path.getBaseURL("HurricaneLegendUrl"));
        launchOptions.putString("hurricaneLegendPath", Path.getBaseURL("HurricaneLegendPath"));
        launchOptions.putBoolean("isDebugEnabled", LogImpl.getLog().isDebugEnabled());
        launchOptions.putBundle("unitParameters", getUnitParameters(context));

        launchOptions.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
        launchOptions.putString("hurricaneNewsStoriesPath", Path.getBaseURL("HurricaneNewsStoriesPath"));
        launchOptions.putBundle("localizedUIStrings", getLocalizedUIStrings(context));
        launchOptions.putString("category", CATEGORY);

        // The whole bundle is converted to text only when debug logging is on.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + ": Params are: " + launchOptions);
        }

        return launchOptions;
    }

    /**
     * Missing coordinates read as 0.0, so props without a location compare equal to a real point
     * at 0,0. For example, old (0.0, 0.0) and new (25.77, -80.19) give true, and identical pairs
     * give false. Boxed Double.equals compares exact values, so 0.0 and -0.0 count as different
     * and NaN counts as equal to NaN.
     */
    public boolean needsUpdate(Bundle oldProps, Bundle newProps) {
        Double oldLat = oldProps.getDouble(PROP_KEY_LATITUDE, 0.0);
        Double oldLon = oldProps.getDouble(PROP_KEY_LONGITUDE, 0.0);

        Double newLat = newProps.getDouble(PROP_KEY_LATITUDE, 0.0);
        Double newLon = newProps.getDouble(PROP_KEY_LONGITUDE, 0.0);

        return !(oldLat.equals(newLat) && oldLon.equals(newLon));
    }
}
