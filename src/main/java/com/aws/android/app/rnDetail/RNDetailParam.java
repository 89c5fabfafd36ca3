/*
 * Builds the Bundle of launch parameters that the React Native detail screens receive.
 * getRNDetailParams picks a location (by explicit id, else the given current location, else
 * LocationManager's current one) and adds location fields and common flags. It then adds
 * helper-built bundles and the URLs and numbers for the named tab. needsUpdate compares two such
 * bundles to decide whether to send new ones. Static helpers add video-ad and map-URL entries. One
 * instance is created at class load and holds no fields, so every call reads fresh values from
 * config, preferences and managers.
 */
package com.aws.android.app.rnDetail;

import com.aws.android.lib.AppType;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.aws.android.ad.AdConfigUtils;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.arity.ArityManager;
import com.aws.android.elite.R;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.utils.TextUtils;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;

import java.net.URL;
import java.util.Objects;

/**
 * Populate Parameters from Native land to React Land
 *
 */
public class RNDetailParam {

    public static final String TAG = "RNDetailParam";
    private final static RNDetailParam sInstance;

    static {
        // Created eagerly when the class loads; with no fields, sharing it carries no state
        // between calls.
        sInstance = new RNDetailParam();
    }

    public static RNDetailParam getInstance() {

        return sInstance;

    }

    /**
     * Returns "" both when no advertising id is stored and when the stored value equals the
     * Constants.nullUuid placeholder (compared ignoring case), so the screen never receives the
     * placeholder.
     */
    private String getADID(Context context) {

        String adid = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("adid", "");

        if (adid.equalsIgnoreCase(Constants.nullUuid)) {
            adid = "";
        }

        return adid;
    }

    /**
     * Puts "adBreakParams" with offset "pre". Its tag is the configured video ad URL with the
     * targeting query string from AdManager appended directly.
     */
    private static void populateAdParams(Context context, Bundle bundle, Location fMLocation, Location appLocation){

        Bundle adParams = new Bundle();

        String adLoaderTargetParams = AdManager.getAdQueryString(context, fMLocation, appLocation);

        String videoAdUrl = DataManager
                .getInstance()
                .getConfig()
                .get("NationalOutlookVideoAdUrl");

        adParams.putString("offset", "pre");
        adParams.putString("tag", videoAdUrl + adLoaderTargetParams);

        bundle.putBundle("adBreakParams", adParams);
    }

    /**
     * Puts "adConfigParams" with the skip texts from string resources and the fixed values
     * skipOffset 5 and client 0.
     */
    private static void populateConfigParams(Context context, Bundle bundle) {

        Bundle configParams = new Bundle();

        String skipAdMessage = context.getString(R.string.jwplayer_skip_ad_msg);
        String skipAdText = context.getString(R.string.jwplayer_skip_ad_txt);

        configParams.putString("skipMessage", skipAdMessage);
        configParams.putString("skipText", skipAdText);

        configParams.putInt("skipOffset", 5);
        configParams.putInt("client", 0);

        bundle.putBundle("adConfigParams", configParams);
    }

    /**
     * Adds nothing for apps without ad support, so a caller passing a fresh Bundle gets it back
     * empty.
     */
    public static void populateVideoPlayerParams(Context context, Bundle bundle, Location fMLocation, Location appLocation) {

        if (!AppType.isAdSupported(context)) {
            return;
        }

        populateConfigParams(context, bundle);
        populateAdParams(context, bundle, fMLocation, appLocation);
    }

    public static void populateMapUrls(Bundle bundle) {
        try {
            // Provide the rnDetail map layer details path portion separately
            URL mapLayerDetailUrl = new URL(Path.getBaseURL("MapLayerDetailRequest"));
            bundle.putString("mapLayerDetailsAPIBaseUrl", mapLayerDetailUrl.getProtocol() + "://" + mapLayerDetailUrl.getHost());
            bundle.putString("mapLayerDetailsAPIUrlPath", mapLayerDetailUrl.getPath());

            URL tileUrl = new URL(Path.getBaseURL("TileUrl"));
            bundle.putString("tileUrlPath", tileUrl.getPath());
        } catch (Exception e) {
            LogImpl.getInstance().error(TAG + ": Could not get URL: " + e);
        }
    }

    /**
     * Gives "" for a null location or when the getter throws; any other value, including null, is
     * passed through.
     */
    private String getLocationState(Location location) {

        String state = "";

        try {
            if (location != null) {
                state = location.getStateAbbr();
            }
        }
        catch (Exception e) {
            LogImpl.getInstance().d(TAG + ": getLocationState: " + e.getMessage());
        }

        return state;
    }

    /**
     * Same fallback as getLocationState, applied to the zip code.
     */
    private String getLocationZip(Location location) {

        String zip = "";

        try {
            if (location != null) {
                zip = location.getZipCode();
            }
        }
        catch (Exception e) {
            LogImpl.getInstance().d(TAG + ": getLocationZip: " + e.getMessage());
        }

        return zip;
    }

    /**
     * Builds a new Bundle on every call; tabName picks the extra entries, and selectedTabIndex is
     * used only for the commuter tab.
     */
    public Bundle getRNDetailParams(Context context, String tabName, Location fMLocation, Location currentLocation, String locationId, int selectedTabIndex) {
        LogImpl.getInstance().d(TAG + " getRNDetailParams cardName " + tabName);
        Bundle bundle = new Bundle();
        PreferencesManager pm = PreferencesManager.getInstance();
        Location appLocation = null;
        // An explicit locationId takes priority over currentLocation. If no location resolves,
        // appLocation stays null and the location keys are left out.
        if(TextUtils.isEmpty(locationId)) {
            if( currentLocation != null) {
                LogImpl.getInstance().d(TAG + " getRNDetailParams Location Available " + currentLocation.getId());

                appLocation = currentLocation;
            }else{
                LogImpl.getInstance().d(TAG + " getRNDetailParams Location Not Available ");
                LocationManager locationManager = LocationManager.getInstance();
                appLocation = locationManager.getCurrentLocation();
            }
        }else{
            LogImpl.getInstance().d(TAG + " getRNDetailParams Location ID " + locationId);
            LocationManager locationManager = LocationManager.getInstance();
            appLocation = locationManager.getLocationById(locationId);
        }

        if(fMLocation != null){
            LogImpl.getInstance().d(TAG + " getRNDetailParams FMLocation Available " + fMLocation.getId());
        }else{
            LogImpl.getInstance().d(TAG + " getRNDetailParams FMLocation Not Available ");
        }

        // Without a location, the location keys, including cardTitle and rnDetailCardName, are
        // absent, and needsUpdate then reads latitude and longitude as 0.0.
        if (appLocation != null) {
            bundle.putDouble("latitude", appLocation.getCenterLatitude());
            bundle.putDouble("longitude", appLocation.getCenterLongitude());

            bundle.putString("locationTitle", appLocation.getDisplayName());
            bundle.putString("locationId", appLocation.getId());

            bundle.putString("cardTitle", RNDetailParamHelper.getCardName(tabName, context));
            bundle.putString("rnDetailCardName", tabName);
            bundle.putString("locationState", getLocationState(appLocation));
            bundle.putString("locationZip", getLocationZip(appLocation));
        }


        bundle.putBoolean("isDebugEnabled", LogImpl.getInstance().isDebugEnabled());

        bundle.putBoolean("isAdSupported", AppType.isAdSupported(context));


        bundle.putBundle("stdParameters", RNDetailParamHelper.getStandardParameters(context));

        bundle.putBundle("authParameters", RNDetailParamHelper.getAuthParameters());
        bundle.putBundle("targetParameters", AdManager.getAdParameterBundle(context, fMLocation, appLocation));

        bundle.putBundle("localizedUIStrings", RNDetailParamHelper.getLocalizedUIStrings(context, tabName));

        // needsUpdate also compares this timestamp, so two bundles built at different milliseconds
        // count as different even when every other compared field matches.
        bundle.putLong("timestamp", System.currentTimeMillis());
        bundle.putBoolean("isRNSettingsEnabled", pm.isRnSettingFlowEnabled());

        bundle.putString("baseEMSettingUrl", Path.getBaseURL("BaseEMSettingUrl"));

        // The token is added only when non-empty; needsUpdate reads a missing token as "".
        String accesstoken = EntityManager.getAccessToken(context);
        if (!android.text.TextUtils.isEmpty(accesstoken)) {
            bundle.putString("accessToken", accesstoken);
        }

        // Switching on a null tabName throws NullPointerException; names not listed here add no
        // entries beyond the common ones above.
        switch (tabName) {

            case "wewdDetailsView":
                bundle.putString("wewdAPIBaseUrl", Path.getBaseURL("WEWDUrl"));
                bundle.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
                bundle.putString("storiesUrlPath", Path.getBaseURL("PathStories"));

                Bundle videoPlayerParams = new Bundle();
                // Ad settings go in their own nested bundle, which stays empty when ads are not
                // supported.
                populateVideoPlayerParams(context, videoPlayerParams,fMLocation,appLocation);
                bundle.putBundle("videoPlayerParams", videoPlayerParams);
                bundle.putString("networkType",ConnectivityChangeReceiver.connectivityType);

                String url = DataManager.getInstance().getConfig().get("NationalOutlookVideoAdUrl");

                // The slot lookup key is the id taken from the video ad URL plus a device suffix.
                // With no matching JWPlayer slot, the slot keys are left out.
                String adTag = AdConfigUtils.getIdFromUrl(url) + AdConfigUtils.getDeviceSuffix(context);
                AdConfig.AdsConfig.SlotId slotId = AdConfigUtils.getSlotId(context, adTag, AdProvider.JWPlayer);

                if (slotId != null) {
                    LogImpl.getInstance().d(TAG + " populateSlotId " + slotId.getSlotId() + " " + slotId.getTag() + "  " + slotId.getPageName());
                    bundle.putString("slotId", slotId.getSlotId());
                    bundle.putString("slotTag", slotId.getTag());
                    bundle.putString("pageName", slotId.getPageName());
                } else {
                    LogImpl.getInstance().d(TAG + " slot is NULL");
                }

                // autoPlay is read from the launching intent only when the context is an
                // RNDetailActivity; otherwise the key is absent.
                if (context instanceof RNDetailActivity) {
                    Intent intent = ((RNDetailActivity) context).getIntent();
                    boolean autoPlay = intent.getBooleanExtra("autoPlay", false);
                    bundle.putBoolean("autoPlay", autoPlay);
                }
                break;

            case "coldFluDetailsView":
                bundle.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
                bundle.putString("storiesUrlPath", Path.getBaseURL("PathStories"));
                break;

            case "fireDetailsView":
                bundle.putString("fireAPIBaseUrl", Path.getBaseURL("BaseFireUrl"));
                bundle.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
                bundle.putString("fireNewsStoriesPath", Path.getBaseURL("FireNewsStoriesPath"));
                break;

            case "pollenDetailsView":
                bundle.putString("pollenAPIBaseUrl", Path.getBaseURL("BasePollenUrl"));
                bundle.putString("pollenUrlPath", Path.getBaseURL("PollenPath"));
                bundle.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
                bundle.putString("storiesUrlPath", Path.getBaseURL("PathStories"));
                bundle.putString("pollenNewsStoriesPath", Path.getBaseURL("PollenNewsStoriesPath"));
                break;

            case "trafficCamsListingView":
                bundle.putString("baseUrlTrafficCam", Path.getBaseURL("BaseTrafficCamsUrl"));
                break;

            case "weatherCamsListingView":
                bundle.putString("weatherCamsAPIBaseUrl", Path.getBaseURL("BaseWeatherCamsUrl"));
                bundle.putString("weatherCamsUrlPath", Path.getBaseURL("WeatherCamsPath"));
                bundle.putString("weatherCamsDetailUrlPath", Path.getBaseURL("WeatherCamsDetailPath"));
                // These counts and the radius come from the fixed getters at the end of this
                // class.
                bundle.putInt("numOfImagesOnFeed", getNumberOfFeedImagesToShow());
                bundle.putInt("numOfStations", getMaxNumberOfCameras());
                bundle.putInt("radius", getCameraRadius());
                bundle.putInt("numberOfCellBeforeAd", getNumberOfCellsBeforeAd());
                break;

            case "airQualityDetailsView":
                bundle.putString("aqiAPIBaseUrl", Path.getBaseURL("BaseAqiUrl"));
                bundle.putString("aqiAPICurrentUrlPath", Path.getBaseURL("CurrentAqiPath"));
                bundle.putString("aqiAPIForecastUrlPath", Path.getBaseURL("ForecastAqiPath"));

                // Air quality uses RNDetailParamHelper's populateMapUrls, while the commuter tab
                // below uses this class's own.
                RNDetailParamHelper.populateMapUrls(bundle);
                break;

            case "hurricaneView":
                bundle.putString("hurricaneAPIBaseUrl", Path.getBaseURL("BaseHurricaneUrl"));
                bundle.putString("hurricaneUrlPath", Path.getBaseURL("HurricanePath"));
                bundle.putString("hurricaneLegendUrl", Path.getBaseURL("HurricaneLegendUrl"));
                bundle.putString("hurricaneLegendPath", Path.getBaseURL("HurricaneLegendPath"));
                bundle.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
                bundle.putString("hurricaneNewsStoriesPath", Path.getBaseURL("HurricaneNewsStoriesPath"));
                Bundle unitParameters = RNDetailParamHelper.getUnitParameters(context);
                bundle.putBundle("unitParameters", unitParameters);
                break;

            case "commuterDetailsView":
                bundle.putString("commuterBaseUrl", Path.getBaseURL("BaseURLCommuter"));
                bundle.putString("contentManagementBaseUrl", Path.getBaseURL("BaseContentUrl"));
                bundle.putString("arityOptInBaseUrl", Path.getBaseURL("BaseArityOptInUrl"));

                boolean isArityEnabled = ArityManager.isArityEligible(context);
                bundle.putBoolean("isArityEnabled", isArityEnabled);
                boolean commCondSettingEnabled = pm.isCommuterConditionsTabEnabled();
                bundle.putBoolean("isCommuterConditionsEnabled", commCondSettingEnabled);
                boolean isRoadAlertsSettingEnabled = pm.isRoadAlertsSettingEnabled();
                bundle.putBoolean("isRoadAlertsSettingEnabled", isRoadAlertsSettingEnabled);
                bundle.putString("baseUrlTrafficCam", Path.getBaseURL("BaseTrafficCamsUrl"));
                bundle.putString("trafficCamsUrlPath", Path.getBaseURL("TrafficCamsPath"));
                bundle.putString("baseRoadForecastUrl", Path.getBaseURL("BaseRoadForecastUrl"));
                bundle.putString("trafficCamsDetailUrlPath", Path.getBaseURL("TrafficCamsDetailPath"));
                bundle.putString("baseUrlFeatureDetails", Path.getBaseURL("BaseFeatureDetailsUrl"));
                bundle.putString("notificationCenterAPIBaseUrl", Path.getBaseURL("BaseURLNotificationsApi"));
                bundle.putString("featureDetailsPath", Path.getBaseURL("FeatureDetailsPath"));

                bundle.putInt("numOfStations", getMaxNumberOfCameras());
                bundle.putInt("radius", getCameraRadius());
                bundle.putInt("numberOfCellBeforeAd", getNumberOfCellsBeforeAd());

                // Uses getADID, so the placeholder id becomes "".
                String adid = getADID(context);

                bundle.putString("adid", adid);
                bundle.putString("arityUserId", pm.getArityUserId());
                bundle.putString("arityDeviceId", pm.getArityDeviceId());
                // The trip counter is passed as a string, not an int.
                bundle.putString("arityAdTripCounter", String.valueOf(pm.getArityAdTripCounter()));
                bundle.putInt("permissionDialogGapMs", pm.getPermissionDialogGapMs());
                bundle.putInt("permissionDialogRepeats", pm.getPermissionDialogRepeat());

                bundle.putInt("commuterTabIndex", selectedTabIndex);

                populateMapUrls(bundle);
                break;

        }

        if (LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().d(TAG+": Params are: "+bundle);
        }
        return bundle;
    }

    /**
     * Compares latitude, longitude, timestamp, the RN-settings flag and the access token. For
     * example, with equal coordinates and timestamps but tokens "" and "abc", it returns true.
     * Neither bundle may be null.
     */
    public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
        Double oldLatitude = oldParams.getDouble("latitude", 0.0D);
        Double oldLongitude = oldParams.getDouble("longitude", 0.0D);
        Long oldTimestamp = oldParams.getLong("timestamp", 0);

        Double newLatitude = newParams.getDouble("latitude", 0.0D);
        Double newLongitude = newParams.getDouble("longitude", 0.0D);
        Long newTimestamp = newParams.getLong("timestamp", 0);

        boolean newSetting = newParams.getBoolean("isRNSettingsEnabled");
        boolean oldSetting = oldParams.getBoolean("isRNSettingsEnabled");

        String oldToken = oldParams.getString("accessToken", "");
        String newToken = newParams.getString("accessToken", "");


        // Boxed equals is used for the coordinates, so 0.0 and -0.0 count as different and NaN
        // counts as equal to NaN.
        boolean needsUpdate = !oldLatitude.equals(newLatitude) ||
                !oldLongitude.equals(newLongitude) ||
                !oldTimestamp.equals(newTimestamp) ||
                (oldSetting!=newSetting) ||
                (!Objects.equals(oldToken, newToken));

        return needsUpdate;
    }

    /**
     * Fixed limits returned whatever the state; they are passed to the camera listing and commuter
     * screens.
     */
    public int getMaxNumberOfCameras() {
        return 30;
    }

    public int getCameraRadius() {
        return 500;
    }

    public int getNumberOfCellsBeforeAd() {
        return 10;
    }

    public int getNumberOfFeedImagesToShow() {
        return 50;
    }
}
