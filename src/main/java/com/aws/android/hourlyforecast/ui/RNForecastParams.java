/*
 * Builds the Bundle of parameters handed to the RN forecast view, and decides whether a newly
 * built Bundle differs from the current one in ways that matter. createForecastParams gathers
 * location, endpoint URLs, helper-supplied sub-bundles, ad flags, timestamps and an optional
 * access token. hasParamsChanged reads a subset of those same keys back from two such bundles. Key
 * names are the only contract between the two methods, so renaming or adding a key in one must be
 * mirrored in the other. The class keeps no fields, so the shared instance carries no state
 * between callers.
 */
package com.aws.android.hourlyforecast.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.Objects;

public class RNForecastParams {
    /**
     * Prefix for every debug message this class writes.
     */
    public static final String logTag = "RNForecastParams";
    /**
     * Eagerly created shared instance; since the class has no fields, sharing it passes no state
     * from one call to the next.
     */
    public static final RNForecastParams instance = new RNForecastParams();

    /**
     * Returns the same object as the public field.
     */
    public static RNForecastParams getInstance() {
        return instance;
    }

    /**
     * Creates a Bundle containing the parameters passed to the RN forecast view.
     *
     * @param appContext The context.
     * @param timestamp  A timestamp value.
     * @param location   The location, or null to fetch one from the LocationManager.
     * @param viewIdKey  The value the Taboola view id is derived from.
     * @return A Bundle containing the parameters; empty or partial if building them failed.
     */
    public Bundle createForecastParams(Context appContext, long timestamp, Location location, String viewIdKey) {
        // Created before the try block so that any keys added before an exception are still
        // returned.
        Bundle rnForecastParams = new Bundle();
        try {
            final PreferencesManager preferencesManager = PreferencesManager.getInstance();

            if (location != null) {
                LogImpl.getLog().d(logTag + " getRNForecastParams Location Available " + location.getDisplayCompositeName());
            } else {
                LogImpl.getLog().d(logTag + " getRNForecastParams Location Not Available ");
                // Fallback when the caller passes null; if the manager also has no current
                // location, the four location keys are left out of the Bundle.
                location = LocationManager.getInstance().getCurrentLocation();

                LogImpl.getLog().d(logTag + " getRNForecastParams Location Fetched "
                        + (location != null ? location.getDisplayCompositeName() : null));
            }

            // Checked again because the fallback above can still yield null.
            if (location != null) {
                rnForecastParams.putDouble("latitude", location.getCenterLatitude());
                rnForecastParams.putDouble("longitude", location.getCenterLongitude());
                rnForecastParams.putString("stationId", location.getStationId());
                // Converted with String.valueOf so the view always receives the provider id as
                // text.
                rnForecastParams.putString("providerId", String.valueOf(location.getProviderId()));
            }

            rnForecastParams.putString("baseUrlForecast", Path.getBaseURL("ForecastBaseUrl"));
            rnForecastParams.putBundle("stdParameters", RNNowParamHelper.getStdParameters(appContext));
            rnForecastParams.putString("secret", RNNowParamHelper.getSecret());
            rnForecastParams.putString("authId", RNNowParamHelper.getAuthId());
            rnForecastParams.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(appContext));
            rnForecastParams.putBundle("authParameters", RNNowParamHelper.getAuthParameters());
            rnForecastParams.putBoolean("isAdSupported", AdManager.areAdsEnabled(appContext));
            rnForecastParams.putLong("timestamp", timestamp);
            // Wall-clock time when the Bundle is built, separate from the caller's timestamp;
            // hasParamsChanged compares it, so two bundles built a few milliseconds apart count as
            // changed even when everything else matches.
            rnForecastParams.putLong("appPageLoadClogTimestamp", System.currentTimeMillis());
            rnForecastParams.putString("taboolaViewId", TaboolaAdHelper.getRequestId(viewIdKey));
            rnForecastParams.putBundle("taboolaParameters", RNNowParamHelper.getTaboolaParameters(appContext));

            rnForecastParams.putBoolean("isRNSettingsEnabled", preferencesManager.isRnSettingFlowEnabled());
            rnForecastParams.putString("baseEMSettingUrl", Path.getBaseURL("BaseEMSettingUrl"));
            // Added only when non-empty; hasParamsChanged reads a missing token as "", so an
            // absent token and an empty one compare as equal.
            String accessToken = EntityManager.getEmAccessToken(appContext);
            if (!TextUtils.isEmpty(accessToken)) {
                rnForecastParams.putString("accessToken", accessToken);
            }

        } catch (Exception e) {
            // A failure is only logged at debug level, and the caller gets back a partial Bundle
            // instead of an exception.
            LogImpl.getLog().d(logTag + ": getRNForecastParams Exception: " + e.getMessage());
        }

        return rnForecastParams;
    }

    /**
     * Returns true when latitude, longitude, either timestamp, any of six unit settings, the
     * settings flag or the access token differs between two bundles built by createForecastParams;
     * other keys such as URLs and ad flags are ignored. Both bundles must contain a unitParameters
     * sub-bundle, because its ints are read from it directly.
     */
    public boolean hasParamsChanged(Bundle existingProps, Bundle newProps) {
        // Missing coordinates default to 0.0 on both sides, so two bundles that both lack a
        // location compare as unchanged here.
        Double existingLatitude = existingProps.getDouble("latitude", 0.0);
        Double existingLongitude = existingProps.getDouble("longitude", 0.0);
        Long existingTimestamp = existingProps.getLong("timestamp", 0L);
        Long existingPageLoadTimestamp = existingProps.getLong("appPageLoadClogTimestamp", 0L);
        Double newLatitude = newProps.getDouble("latitude", 0.0);
        Double newLongitude = newProps.getDouble("longitude", 0.0);
        Long newTimestamp = newProps.getLong("timestamp", 0L);
        Long newPageLoadTimestamp = newProps.getLong("appPageLoadClogTimestamp", 0L);
        Bundle existingUnits = existingProps.getBundle("unitParameters");
        Bundle newUnits = newProps.getBundle("unitParameters");
        // getInt returns 0 for an absent unit key, so a key missing from both bundles counts as
        // equal.
        int existingDistanceUnit = existingUnits.getInt("distanceUnit");
        int existingPressureUnit = existingUnits.getInt("pressureUnit");
        int existingSpeedUnit = existingUnits.getInt("speedUnit");
        int existingWindUnit = existingUnits.getInt("windUnit");
        int existingTemperatureUnit = existingUnits.getInt("temperatureUnit");
        int existingPrecipitationUnit = existingUnits.getInt("precipitationUnit");
        int newDistanceUnit = newUnits.getInt("distanceUnit");
        int newPressureUnit = newUnits.getInt("pressureUnit");
        int newSpeedUnit = newUnits.getInt("speedUnit");
        int newWindUnit = newUnits.getInt("windUnit");
        int newTemperatureUnit = newUnits.getInt("temperatureUnit");
        int newPrecipitationUnit = newUnits.getInt("precipitationUnit");
        final boolean dashboardSettingsEnabled = newProps.getBoolean("isRNSettingsEnabled");
        boolean existingSettingsEnabled = existingProps.getBoolean("isRNSettingsEnabled");
        String existingAccessToken = existingProps.getString("accessToken", "");
        String newAccessToken = newProps.getString("accessToken", "");
        // Boxed values are compared with equals, which for Double compares bit patterns: NaN
        // equals NaN, while 0.0 and -0.0 differ. Example: bundles identical except for latitude
        // 40.0 versus 40.5 make the first clause true, and evaluation stops there.
        return !existingLatitude.equals(newLatitude) ||
                !existingLongitude.equals(newLongitude) ||
                !existingTimestamp.equals(newTimestamp) ||
                !existingPageLoadTimestamp.equals(newPageLoadTimestamp) ||
                existingDistanceUnit != newDistanceUnit ||
                existingPressureUnit != newPressureUnit ||
                existingSpeedUnit != newSpeedUnit ||
                existingWindUnit != newWindUnit ||
                existingTemperatureUnit != newTemperatureUnit ||
                existingPrecipitationUnit != newPrecipitationUnit ||
                dashboardSettingsEnabled != existingSettingsEnabled ||
                !Objects.equals(existingAccessToken, newAccessToken);
    }
}
