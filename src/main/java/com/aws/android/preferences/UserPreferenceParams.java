/*
 * A stateless singleton that turns stored settings into the launch-options Bundle for the React
 * settings screen and compares two such bundles. buildLaunchOptions gathers units from
 * PreferencesManager, location state from LocationManager and the permission and service checks,
 * live-conditions settings from default SharedPreferences, plus the URL, auth and standard
 * parameters and the access token. hasParamsChanged compares only the unit, location and
 * live-conditions keys, so a change in validLocations, URLs, parameters or the token alone does
 * not count as a change. setTncEnabled and isTncEnabled share the prefs_show_tnc key.
 */
package com.aws.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.utils.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

public class UserPreferenceParams {

    /**
     * Created eagerly. The class has no instance fields, so one shared instance serves all
     * callers.
     */
    public static final UserPreferenceParams INSTANCE = new UserPreferenceParams();

    public static final String TAG = "UserPreferenceParams";

    public static UserPreferenceParams getInstance() {
        return INSTANCE;
    }

    public final boolean isTncEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns true when the key has never been written.
        return prefs.getBoolean(context.getString(R.string.prefs_show_tnc), true);
    }

    public final Bundle getAuthParameters() {
        // build authorization params
        HashMap<String, String> authParameters = new HashMap<>();
        // UrlUtils fills the map, which is then copied entry by entry into a Bundle of strings for
        // the React side.
        UrlUtils.addAuthParameters(authParameters);

        Bundle authParamsBundle = new Bundle();
        for (Map.Entry<String, String> entry : authParameters.entrySet()) {
            authParamsBundle.putString(entry.getKey(), entry.getValue());
        }
        return authParamsBundle;
    }

    public final String getCurrentLocationId(Context context) {
        Location homeScreenLocation = LocationManager.getInstance().getHomescreenLocation();
        if (homeScreenLocation != null) return homeScreenLocation.getId();
        return "";
    }

    public Bundle buildLaunchOptions(Context context, Location location) {

        PreferencesManager pm = PreferencesManager.getInstance();
        Bundle launchOptions = new Bundle();

        launchOptions.putString("temperatureUnit", pm.getTemperatureUnit());
        launchOptions.putString("distanceUnit", pm.getDistanceUnit());
        launchOptions.putString("precipitationUnit", pm.getRainUnit());
        launchOptions.putString("speedUnit", pm.getWindUnit());
        launchOptions.putString("pressureUnit", pm.getPressureUnit());

        launchOptions.putBoolean("isRNSettingsEnabled", pm.isRnSettingFlowEnabled());

        boolean canGetLocation
                = LocationManager.getInstance().getMyLocationEnabledState() == 0;
        boolean isLocationEnabled = LocationProvider.isLocationServiceEnabled(context);
        boolean hasLocationPermission = PermissionUtil.getInstance().hasLocationPermission(context);

        boolean isGpsLocationAvailable = isLocationEnabled && hasLocationPermission;

        // All three conditions are needed. For example, with state 0 and services on but
        // permission revoked, enableMyLocation and canEnableMyLocation are both false.
        launchOptions.putBoolean("enableMyLocation", canGetLocation && isGpsLocationAvailable);
        launchOptions.putBoolean("canEnableMyLocation",isGpsLocationAvailable);
        // True only with at least two saved locations; with one saved location the user cannot
        // turn off my location.
        launchOptions.putBoolean("canDisableMyLocation",LocationManager.getInstance().getNumOfSavedLocations() > 1);

        launchOptions.putBoolean("enableLiveConditions", isTncEnabled(context));
        launchOptions.putString("statusBarLocation", getCurrentLocationId(context));
        launchOptions.putString("statusBarTextColor", getStatusBarTextColor(context));
        launchOptions.putBundle("validLocations", getValidLocationsBundle(context));

        launchOptions.putString("baseEMSettingUrl", Path.getBaseURL("BaseEMSettingUrl"));
        launchOptions.putBundle("authParameters", getAuthParameters());
        launchOptions.putBundle("stdParameters", getStdParameters(context));

        String accessToken = EntityManager.getEmAccessToken(context);
        // The key is left out entirely when the token is null or empty.
        if (!TextUtils.isEmpty(accessToken)) {
            launchOptions.putString("accessToken", accessToken);
        }

        if (LogImpl.getInstance().isLoggingEnabled()) {
            // keep the access token out of the log
            Bundle loggedOptions = new Bundle(launchOptions);
            loggedOptions.remove("accessToken");
            LogImpl.getInstance().debug(TAG + ": Params are: " + loggedOptions);
        }

        return launchOptions;
    }

    public final Bundle getStdParameters(Context applicationContext) {
        // build standards parameters
        HashMap<String, String> map = new HashMap<>();
        UrlUtils.addStandardParameters(map);

        Bundle smsStdParamsBundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            smsStdParamsBundle.putString(entry.getKey(), entry.getValue());
        }
        return smsStdParamsBundle;
    }

    public final String getStatusBarTextColor(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the blue string resource when no color has been stored by
        // setStatusBarTextColor.
        return prefs.getString(context.getString(R.string.prefs_tnc_color),
                context.getString(R.string.blue));
    }

    public Bundle getValidLocationsBundle(Context context) {
        Bundle validLocationsBundle = new Bundle();
        Location[] locations = LocationManager.getInstance().getSavedLocationsArray();
        // Keyed by location id, so two locations with the same id keep only the later label. The
        // device's own location uses the location_user label.
        for (int i = 0; i < locations.length; ++i) {
            if (LocationManager.getInstance().isMyLocation(locations[i]))
                validLocationsBundle.putString(locations[i].getId(), context.getString(R.string.location_user));
            else
                validLocationsBundle.putString(locations[i].getId(), locations[i].getUsername());
        }
        return validLocationsBundle;
    }

    /**
     * Checks keys in order and returns true at the first difference. Missing strings default to ""
     * and missing booleans to false, so an absent key equals an empty or false one. For example,
     * an old bundle without enableMyLocation and a new one with false are equal.
     */
    public boolean hasParamsChanged(Bundle oldBundle, Bundle newBundle) {

        // Units must match
        if (!oldBundle.getString("temperatureUnit", "").equals(newBundle.getString("temperatureUnit", "")))
            return true;

        if (!oldBundle.getString("distanceUnit", "").equals(newBundle.getString("distanceUnit", "")))
            return true;

        if (!oldBundle.getString("precipitationUnit", "").equals(newBundle.getString("precipitationUnit", "")))
            return true;

        if (!oldBundle.getString("speedUnit", "").equals(newBundle.getString("speedUnit", "")))
            return true;

        if (!oldBundle.getString("pressureUnit", "").equals(newBundle.getString("pressureUnit", "")))
            return true;

        if (oldBundle.getBoolean("isRNSettingsEnabled", false) != newBundle.getBoolean("isRNSettingsEnabled", false))
            return true;

        if (oldBundle.getBoolean("enableMyLocation", false) != newBundle.getBoolean("enableMyLocation", false))
            return true;

        if (oldBundle.getBoolean("canEnableMyLocation", false) != newBundle.getBoolean("canEnableMyLocation", false))
            return true;

        if (oldBundle.getBoolean("canDisableMyLocation", false) != newBundle.getBoolean("canDisableMyLocation", false))
            return true;

        // LiveConditions must match
        if (oldBundle.getBoolean("enableLiveConditions", false) != newBundle.getBoolean("enableLiveConditions", false))
            return true;

        if (!oldBundle.getString("statusBarLocation", "").equals(newBundle.getString("statusBarLocation", "")))
            return true;

        if (!oldBundle.getString("statusBarTextColor", "").equals(newBundle.getString("statusBarTextColor", "")))
            return true;

        return false;
    }

    public void setTncEnabled(Context context, boolean isEnabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() stores the flag before returning, so setEnableLiveConditions broadcasts its
        // refresh only after the write.
        prefs.edit()
                .putBoolean(context.getString(R.string.prefs_show_tnc), isEnabled)
                .commit();
    }


}
