/*
 * Builds the Bundle of launch options for the map's React app, and decides whether a newly built
 * bundle differs enough from the previous one. MapsFragment builds a bundle on each request
 * through buildLaunchOptions and passes the old and new bundles to isLaunchOptionsChanged. Both
 * methods therefore rely on the same key names and on unitParameters being present. A single
 * shared instance is exposed through getInstance.
 */
package com.aws.android.maps.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aws.android.ad.AdManager;
import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

public class MapsParams {
    /**
     * Reassigned from PreferencesManager on every buildLaunchOptions call and read only inside
     * that method.
     */
    public PreferencesManager prefs;
    public static final MapsParams INSTANCE = new MapsParams();
    public static final String TAG = "MapsParams";

    public static MapsParams getInstance() {
        return INSTANCE;
    }

    /**
     * Any exception is logged and the bundle filled so far is returned, so a caller can receive a
     * bundle missing later keys.
     */
    public Bundle buildLaunchOptions(Context context, long reloadDataTimestamp, Location locationFromFinder, String layerId) {
        Bundle bundle = new Bundle();
        try {
             prefs = PreferencesManager.getInstance();
            Location location = locationFromFinder;

            if (locationFromFinder != null ) {
                LogImpl.getLog().d(TAG + " getRNMapsParams Location Available " );
            } else {
                LogImpl.getLog().d(TAG + " getRNMapsParams Location Not Available ");
                // Without a caller location, the current location is used instead.
                location = LocationManager.getInstance().getCurrentLocation();
            }

            // Position fields are sent for the caller's location, or else for the current location
            // above. With neither, the map gets no coordinates.
            if (location != null) {
                bundle.putDouble("latitude", location.getCenterLatitude());
                bundle.putDouble("longitude", location.getCenterLongitude());
                bundle.putString("stationId", location.getStationId());
                bundle.putString("providerId", String.valueOf(location.getProviderId()));
            }

            bundle.putString("mapsBaseUrl", Path.getBaseURL("MapsBaseUrl"));
            bundle.putString("tileBaseUrl", Path.getBaseURL("TileBaseUrl"));
            bundle.putString("baseUrlObservation", Path.getBaseURL("BaseURLHistorical"));
            bundle.putString("locationDetailsBaseUrl", Path.getBaseURL("BaseURLLocations"));

            bundle.putBundle("stdParameters", RNNowParamHelper.getStdParameters(context));

            bundle.putString("secret", RNNowParamHelper.getSecret());
            bundle.putString("authId", RNNowParamHelper.getAuthId());
            bundle.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(context));
            bundle.putBundle("authParameters", RNNowParamHelper.getAuthParameters());

            boolean isAdSupported = AdManager.areAdsEnabled(context);
            bundle.putBoolean("isAdSupported", isAdSupported);

            // pass clog timestamp
            bundle.putLong("timestamp", reloadDataTimestamp);

            // pass app create time for app pageload clog
            bundle.putLong("appPageLoadClogTimestamp", System.currentTimeMillis());
            //pass RNnow setting bool on/off
            bundle.putBoolean("isRNSettingsEnabled", prefs.isRnSettingFlowEnabled());

            // The access token is added only when non-empty. The comparison below reads a missing
            // token as empty, so an absent token and an empty one count as equal.
            bundle.putString("baseEMSettingUrl", Path.getBaseURL("BaseEMSettingUrl"));
            String accessToken = EntityManager.getEmAccessToken(context);
            if (!TextUtils.isEmpty(accessToken)) {
                bundle.putString("accessToken",accessToken);
            }

            // mapLayerId is left out when layerId is null or empty.
            if (!TextUtils.isEmpty(layerId)) {
                bundle.putString("mapLayerId", layerId);
            }

            // Saved locations are sent as one JSON string, which isLaunchOptionsChanged compares
            // as plain text.
            ArrayList<Location> savedLocationsList = LocationManager.getInstance().getSavedLocationsList();
            bundle.putString("userLocations", new Gson().toJson(savedLocationsList));

        } catch(Exception e){
            LogImpl.getLog().d(TAG + ": getRNForecastParams Exception: " + e.getMessage());
        }

        return bundle;
    }

    /**
     * Returns true when any compared key differs. Only the coordinates, both timestamps, six unit
     * settings, the saved-locations JSON, the RN settings flag and the access token are compared;
     * keys such as mapLayerId, the base URLs and isAdSupported are not.
     */
    public boolean isLaunchOptionsChanged(Bundle oldBundle, Bundle newBundle) {
        // Missing coordinates read as 0, so two bundles built without a location compare equal on
        // position.
        Double oldLatitude = (Double) oldBundle.getDouble("latitude", 0);
        Double oldLongitude = (Double) oldBundle.getDouble("longitude", 0);
        Long oldTimestamp = (Long) oldBundle.getLong("timestamp", 0);
        // appPageLoadClogTimestamp is stamped with the clock on every build, so bundles built in
        // different milliseconds differ on this key alone.
        Long oldAppPageClogTimeStamp = (Long) oldBundle.getLong("appPageLoadClogTimestamp", 0);

        Double newLatitude = (Double) newBundle.getDouble("latitude", 0);
        Double newLongitude = (Double) newBundle.getDouble("longitude", 0);

        Long newTimestamp = (Long) newBundle.getLong("timestamp", 0);
        Long newAppPageClogTimestamp = (Long) newBundle.getLong("appPageLoadClogTimestamp", 0);

        Bundle oldUnitParams = oldBundle.getBundle("unitParameters");
        Bundle newUnitParams = newBundle.getBundle("unitParameters");


        // Both bundles need unitParameters. Unit keys missing inside it read as 0.
        int oldUnitDistance = oldUnitParams.getInt("distanceUnit");
        int oldUnitPressure = oldUnitParams.getInt("pressureUnit");
        int oldUnitSpeed = oldUnitParams.getInt("speedUnit");
        int oldUnitSpeedWind = oldUnitParams.getInt("windUnit");
        int oldUnitTemperature = oldUnitParams.getInt("temperatureUnit");
        int oldUnitPrecipitation = oldUnitParams.getInt("precipitationUnit");

        int newUnitDistance = newUnitParams.getInt("distanceUnit");
        int newUnitPressure = newUnitParams.getInt("pressureUnit");
        int newUnitSpeed = newUnitParams.getInt("speedUnit");
        int newUnitSpeedWind = newUnitParams.getInt("windUnit");
        int newUnitTemperature = newUnitParams.getInt("temperatureUnit");
        int newUnitPrecipitation = newUnitParams.getInt("precipitationUnit");

        // The old bundle needs userLocations, since equals is called on it. Any text difference
        // counts as a change, including a different order of the same locations.
        boolean userLocationChanged = !oldBundle.getString("userLocations").equals(newBundle.getString("userLocations"));

        boolean newRnSettings = newBundle.getBoolean("isRNSettingsEnabled");
        boolean oldRnSettings = oldBundle.getBoolean("isRNSettingsEnabled");

        String oldAccessToken =  oldBundle.getString("accessToken", "");
        String newAccessToken =  newBundle.getString("accessToken", "");

        return !oldLatitude.equals(newLatitude)
                || !oldLongitude.equals(newLongitude)
                 || !oldTimestamp.equals(newTimestamp)
                || !oldAppPageClogTimeStamp.equals(newAppPageClogTimestamp)
                || oldUnitDistance != newUnitDistance
                || oldUnitPressure != newUnitPressure
                || oldUnitSpeed != newUnitSpeed
                || oldUnitSpeedWind != newUnitSpeedWind
                || oldUnitTemperature != newUnitTemperature
                || oldUnitPrecipitation != newUnitPrecipitation
                || userLocationChanged
                || newRnSettings != oldRnSettings
                || !Objects.equals(oldAccessToken, newAccessToken);
    }

}
