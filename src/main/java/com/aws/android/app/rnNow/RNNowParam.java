/*
 * Builds the Android Bundle of launch parameters for a React Native "now" screen, and decides
 * whether a newly built bundle differs from an earlier one in the values that matter.
 * getRNNowParams gathers location, units, auth values, base URLs, feature toggles and carousel
 * widget types, and hands the grouped sub-bundles off to RNNowParamHelper. It stores the default
 * SharedPreferences and the PreferencesManager in instance fields, and getWidgetType then reads
 * those fields. So getRNNowParams must run before getWidgetType. hasParamsChanged compares two
 * bundles built this way, key by key.
 */
package com.aws.android.app.rnNow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;

import java.util.Objects;

/**
 * Used through the shared INSTANCE. The preference fields are reassigned on every getRNNowParams
 * call, so the object keeps state between calls and is not a stateless helper.
 */
public class RNNowParam {
    public static final String LOG_TAG = "RNNowParam";
    public static final RNNowParam INSTANCE = new RNNowParam();
    public PreferencesManager preferencesManager;
    /**
     * Both fields stay null until the first getRNNowParams call. getWidgetType dereferences
     * preferences directly, so it throws a NullPointerException if it is called before then.
     */
    public SharedPreferences preferences;

    public static RNNowParam getInstance() {
        return INSTANCE;
    }

    /**
     * get NOW params
     */
    public Bundle getRNNowParams(Context context, long appPageLoadTimestamp, long timestamp, Location currentLocation) {
        Bundle data = new Bundle();
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferencesManager = PreferencesManager.getInstance();
            Location location;
            // An explicit location wins. Otherwise LocationManager's current location is used. If
            // that is also null, no location keys are written at all, and readers such as
            // hasParamsChanged fall back to their defaults.
            if (currentLocation != null) {
                LogImpl.getLog().d(LOG_TAG + " getRNNowParams Location Available ");
                location = currentLocation;
            } else {
                LogImpl.getLog().d(LOG_TAG + " getRNNowParams Location Not Available ");
                location = LocationManager.getInstance().getCurrentLocation();
            }

            if (location != null) {
                // location params
                data.putDouble("latitude", location.getCenterLatitude());
                data.putDouble("longitude", location.getCenterLongitude());
                data.putString("stationId", location.getStationId());
                data.putString("providerId", String.valueOf(location.getProviderId()));
                String layerId = location.getMapLayerIdUserSelected();
                LogImpl.getLog().d(LOG_TAG + " getRNNowParams layerId " + layerId);
                // A null or empty user-selected layer falls back to "Radar.Global". So whenever a
                // location was found, mapLayerId is present and non-empty.
                if (TextUtils.isEmpty(layerId))
                    layerId = "Radar.Global";
                data.putString("mapLayerId", layerId);
            }

            // std params
            data.putBundle("stdParameters", RNNowParamHelper.getStdParameters(context));
            // taboola params
            data.putBundle("taboolaParameters", RNNowParamHelper.getTaboolaParameters(context));
            // url params
            data.putString("secret", RNNowParamHelper.getSecret());
            data.putString("authId", RNNowParamHelper.getAuthId());
            // unit params
            data.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(context));
            // Holds every entry UrlUtils.addAuthParameters supplies. The secret and authId values
            // above are single entries taken from a separately filled map of the same kind.
            data.putBundle("authParameters", RNNowParamHelper.getAuthParameters());

            // baseURL params
            data.putString("baseUrlContent", Path.getBaseURL("BaseContentUrl"));
            data.putString("baseUrlUv", Path.getBaseURL("UVPulseRequest"));
            data.putString("baseUrlLightning", Path.getBaseURL("BaseLightningNearestURL"));
            data.putString("baseUrlObservation", Path.getBaseURL("BaseURLHistorical"));
            data.putString("baseUrlClimate", Path.getBaseURL("BaseURLClimate"));
            data.putString("baseUrlForecast", Path.getBaseURL("ForecastBaseUrl"));
            data.putString("baseUrlSunMoon", Path.getBaseURL("BaseAlmanacPulseRequest"));
            data.putString("baseUrlPrecipitation", Path.getBaseURL("BasePrecipUrl"));
            data.putString("baseUrlFire", Path.getBaseURL("BaseFireUrl"));
            data.putString("baseUrlAQI", Path.getBaseURL("BaseAqiUrl"));
            data.putString("baseUrlHurricane", Path.getBaseURL("BaseHurricaneUrl"));
            data.putString("baseUrlPollen", Path.getBaseURL("BasePollenUrl"));
            data.putString("baseUrlTrafficCam", Path.getBaseURL("BaseTrafficCamsUrl"));
            data.putString("baseUrlWeatherCam", Path.getBaseURL("BaseWeatherCamsUrl"));
            data.putString("baseUrlWeatherNews", Path.getBaseURL("BaseURLStories"));
            data.putString("baseUrlPhotos", Path.getBaseURL("BaseURLPhotos"));
            // Read from a static field of ConnectivityChangeReceiver as it stands at call time. A
            // different value between two builds makes hasParamsChanged return true.
            data.putString("networkType", ConnectivityChangeReceiver.connectivityType);
            data.putString("baseUrlStories", Path.getBaseURL("BaseURLStories"));
            data.putString("storiesUrlPath", Path.getBaseURL("PathStories"));
            // API url
            data.putString("wewdAPIBaseUrl", Path.getBaseURL("WEWDUrl"));
            data.putString("baseUrlFeatureDetails", Path.getBaseURL("BaseFeatureDetailsUrl"));

            data.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));
            // timestamp and startTimestampMilliseconds come from the caller, but
            // appPageLoadClogTimestamp is taken here. As a result, two bundles built in different
            // milliseconds always differ in that key.
            data.putLong("timestamp", timestamp);
            data.putLong("startTimestampMilliseconds", appPageLoadTimestamp);
            data.putLong("appPageLoadClogTimestamp", System.currentTimeMillis());

            data.putBoolean("isDataPolicyEnabled", preferencesManager.isDontSellData());

            // Commuter toggle
            data.putBoolean("isCommuterEnabled", WBUtils.isUserInUnitedStates());

            // Traffic Cams Toggle
            data.putBoolean("isTrafficCamsCacheImageEnabled", preferencesManager.isTrafficCamsCacheEnabled());

            // Carousel Type Values
            data.putInt("firstWidget", getWidgetType(0, context.getResources().getString(R.string.now_widget_type_position_0_prefs_key)));
            data.putInt("secondWidget", getWidgetType(1, context.getResources().getString(R.string.now_widget_type_position_1_prefs_key)));
            data.putInt("thirdWidget", getWidgetType(2, context.getResources().getString(R.string.now_widget_type_position_2_prefs_key)));

            // Maps base url & tile base url
            data.putString("mapsBaseUrl", Path.getBaseURL("MapsBaseUrl"));
            data.putString("tileBaseUrl", Path.getBaseURL("TileBaseUrl"));
            // A fixed zoom level, not read from preferences.
            data.putInt("zoomLevel", 5);

            // Maps Toggle
            data.putBoolean("mapEnabled", preferencesManager.isMapViewEnabled());
            data.putString("taboolaViewId", TaboolaAdHelper.getRequestId("viewnow"));

            // EM toggle
            data.putBoolean("isNowConditionsAPIEnabled", preferencesManager.isNowConditionsApiEnabled());
            data.putBoolean("isRNSettingsEnabled", preferencesManager.isRnSettingFlowEnabled());
            // base EM Setting URL
            data.putString("baseEMSettingUrl", Path.getBaseURL("BaseEMSettingUrl"));

            // EM access token
            String accessToken = EntityManager.getEmAccessToken(context);
            // The token is added only when it is non-empty, so otherwise the key is absent.
            // hasParamsChanged reads a missing token as "", so an absent token and an empty one
            // compare equal.
            if (!TextUtils.isEmpty(accessToken)) {
                data.putString("accessToken", accessToken);
            }
        } catch (Exception ex) {
            LogImpl.getLog().d(LOG_TAG + ": getRNNowParams Exception: " + ex.getMessage());
        }

        // Only key names are logged, never their values, and only when debug logging is on.
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d(LOG_TAG + ": Params are: " + data.keySet());

        return data;
    }

    /*
     * return the stored widget type for the given carousel position,
     * falling back to a per-position default.
     */
    public final int getWidgetType(int index, String prefKey) {

        // Defaults by position are 0 for index 0, 7 for index 1 and 6 for index 2; any other index
        // keeps 0. Example: getWidgetType(1, key) with nothing saved under key returns 7. Once 3
        // has been stored under that key, it returns 3.
        int defaultVal = 0;
        switch (index) {
            case 0:
                defaultVal = 0;
                break;
            case 1:
                defaultVal = 7;
                break;
            case 2:
                defaultVal = 6;
                break;
        }

        return preferences.getInt(prefKey, defaultVal);
    }

    /**
     * Returns true if any tracked value differs between the new bundle data and the previous
     * mData. The tracked values are latitude, longitude, both timestamps, the six unit codes,
     * networkType, taboolaViewId, isRNSettingsEnabled and accessToken. Other keys, such as base
     * URLs or widget types, are ignored. Both bundles must contain unitParameters, because getInt
     * is called on them without a null check.
     */
    public boolean hasParamsChanged(Bundle data, Bundle mData) {
        // A missing latitude or longitude reads as 0.0, so two bundles built without a location
        // compare equal here. Boxed Double.equals compares bit patterns, so 0.0 and -0.0 count as
        // different.
        Double currentLatitude = data.getDouble("latitude", 0.0);
        Double currentLongitude = data.getDouble("longitude", 0.0);
        Long currentTimestamp = data.getLong("timestamp", 0);
        Long currentAppPageLoadClogTimestamp = data.getLong("appPageLoadClogTimestamp", 0);
        Double prevLatitude = mData.getDouble("latitude", 0.0);
        Double prevLongitude = mData.getDouble("longitude", 0.0);
        Long prevTimpstamp = mData.getLong("timestamp", 0);
        Long prevAppPageLoadClogTimestamp = mData.getLong("appPageLoadClogTimestamp", 0);
        String networkType = data.getString("networkType", "");
        String taboolaViewId = data.getString("taboolaViewId", "");
        String prevTaboolaViewId = mData.getString("taboolaViewId", "");
        String rnAccessToken = data.getString("accessToken", "");
        String mRnAccessToken = mData.getString("accessToken", "");

        Bundle unitParameters = data.getBundle("unitParameters");
        Bundle mUnitParameters = mData.getBundle("unitParameters");
        // getInt returns 0 for a missing unit key, so a key absent from both sides compares equal.
        int distanceunit = unitParameters.getInt("distanceUnit");
        int pressureunit = unitParameters.getInt("pressureUnit");
        int speedunit = unitParameters.getInt("speedUnit");
        int windunit = unitParameters.getInt("windUnit");
        int temperatureunit = unitParameters.getInt("temperatureUnit");
        int precipitationUnit = unitParameters.getInt("precipitationUnit");

        int mDistanceunit = mUnitParameters.getInt("distanceUnit");
        int mPressureunit = mUnitParameters.getInt("pressureUnit");
        int mSpeedunit = mUnitParameters.getInt("speedUnit");
        int mWindunit = mUnitParameters.getInt("windUnit");
        int mTemperatureunit = mUnitParameters.getInt("temperatureUnit");
        int mPrecipitationUnit = mUnitParameters.getInt("precipitationUnit");
        String prevNetworkType = mData.getString("networkType", "");
        boolean isRNSettingsEnabled = mData.getBoolean("isRNSettingsEnabled");
        boolean isRNSettingsEnabledRef = data.getBoolean("isRNSettingsEnabled");

        // Example: same location, units, network, view ID, flag and token, but
        // appPageLoadClogTimestamp 1000 versus 1005, gives true.
        return !currentLatitude.equals(prevLatitude) || !currentLongitude.equals(prevLongitude) || !currentTimestamp.equals(prevTimpstamp) || !currentAppPageLoadClogTimestamp.equals(prevAppPageLoadClogTimestamp)
                || (distanceunit != mDistanceunit) || (pressureunit != mPressureunit)
                || (speedunit != mSpeedunit) || (windunit != mWindunit) || (temperatureunit != mTemperatureunit) || (precipitationUnit != mPrecipitationUnit)
                || !networkType.equals(prevNetworkType) || !taboolaViewId.equals(prevTaboolaViewId)
                || isRNSettingsEnabled != isRNSettingsEnabledRef || !Objects.equals(rnAccessToken, mRnAccessToken);
    }
}
