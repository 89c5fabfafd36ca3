/*
 * Assembles the Bundle of request parameters for the commuter feature: location fields, ad and
 * auth settings, service base URLs from Path, feature switches from PreferencesManager, localized
 * strings and fixed map limits. buildParams is the entry point. It resolves one Location, then
 * calls the other helpers, each of which builds one nested Bundle or one value, and ends by adding
 * map-layer URLs split into base and path. One shared instance is exposed through getInstance, and
 * the class holds no mutable fields, so its methods can be called in any order. hasLocationChanged
 * compares two bundles built this way.
 */
package com.aws.android.commuter;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.aws.android.ad.AdManager;
import com.aws.android.arity.ArityManager;
import com.aws.android.elite.R;
import com.aws.android.lib.Constants;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.security.utils.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CommuterParams
{
    public static final String TAG = CommuterParams.class.getSimpleName();
    /**
     * Created eagerly when the class loads; besides this and TAG the class has no fields, so
     * callers sharing it share no state.
     */
    public static final CommuterParams instance = new CommuterParams();

    public static CommuterParams getInstance()
    {
        return instance;
    }

    public static void addMapLayerUrls(Bundle params)
    {
        try
        {
            URL url = new URL(Path.getBaseURL("MapLayerDetailRequest"));
            params.putString("mapLayerDetailsAPIBaseUrl", url.getProtocol() + "://" + url.getHost());
            params.putString("mapLayerDetailsAPIUrlPath", url.getPath());
            String tileUrlPath = new URL(Path.getBaseURL("TileUrl")).getPath();
            params.putString("tileUrlPath", tileUrlPath);
        }
        catch (Exception e)
        {
            LogImpl.getLog().error(TAG + ": Could not get URL: " + e);
        }
    }

    public final String getAdId(Context context)
    {
        // A missing key reads as the empty string, so a fresh install yields "" rather than null.
        String adid = PreferenceManager.getDefaultSharedPreferences(context).getString("adid", "");
        // an ad id equal to the invalid placeholder is reported as empty
        if (adid.equalsIgnoreCase(Constants.nullUuid)) return "";

        return adid;
    }

    /**
     * Lets UrlUtils fill a fresh map with authentication parameters, then copies each entry into a
     * Bundle as a string, so the result holds exactly the keys UrlUtils added.
     */
    public final Bundle getAuthParameters()
    {
        HashMap<String, String> authParameters = new HashMap<String, String>();
        UrlUtils.addAuthParameters(authParameters);
        Bundle authParametersBundle = new Bundle();
        for (Map.Entry<String, String> entry : authParameters.entrySet())
        {
            authParametersBundle.putString(entry.getKey(), entry.getValue());
        }

        return authParametersBundle;
    }

    /**
     * Builds the full parameter Bundle in one pass. gpsLocation takes part in choosing the
     * location and in ad targeting, while FMLocation only reaches the debug log and the targeting
     * bundle.
     */
    public Bundle buildParams(Context context, Location FMLocation, Location gpsLocation, String locationKey)
    {
        PreferencesManager manager = PreferencesManager.getInstance();
        Bundle requestParams = new Bundle();
        Location location = null;

        // Priority: with no key, a non-null gpsLocation wins over LocationManager's current
        // location; with a key, only the location stored under that id is tried, even when
        // gpsLocation is set.
        if (TextUtils.isEmpty(locationKey))
        {
            if (gpsLocation != null)
            {
                location = gpsLocation;
            }
            else
            {
                location = LocationManager.getInstance().getCurrentLocation();
            }
        }
        else
        {
            location = LocationManager.getInstance().getLocationById(locationKey);
        }

        // If no location resolved, these five keys are left out and readers get Bundle defaults,
        // for example 0.0 for latitude; every key below is still written.
        if (location != null)
        {
            requestParams.putDouble("latitude", location.getCenterLatitude());
            requestParams.putDouble("longitude", location.getCenterLongitude());
            requestParams.putString("locationTitle", location.getDisplayName());
            requestParams.putString("locationId", location.getId());
            requestParams.putString("cardTitle", getCardTitle(location));
        }

        if ( FMLocation != null ) {
            LogImpl.getLog().debug(TAG + " getParams FMLocation Available " + FMLocation.getId());
        } else {
            LogImpl.getLog().debug(TAG + " getParams FMLocation Not Available ");
        }

        boolean isAdSupported = AdManager.areAdsEnabled(context);
        requestParams.putBoolean("isAdSupported", isAdSupported);
        Bundle stdParameters = getStdParameters(context);
        requestParams.putBundle("stdParameters", stdParameters);
        Bundle authParameters = getAuthParameters();
        requestParams.putBundle("authParameters", authParameters);
        // Targeting receives both raw locations, unlike the location keys above, which use only
        // the resolved one.
        Bundle targetParams = AdManager.getAdParameterBundle(context, FMLocation, gpsLocation);
        requestParams.putBundle("targetParameters", targetParams);
        String commuterURL = Path.getBaseURL("BaseURLCommuter");
        requestParams.putString("commuterBaseUrl", commuterURL);
        String contentURL = Path.getBaseURL("BaseContentUrl");
        requestParams.putString("contentManagementBaseUrl", contentURL);
        requestParams.putString("arityOptInBaseUrl", Path.getBaseURL("BaseArityOptInUrl"));
        requestParams.putBoolean("isArityEnabled", ArityManager.isArityEligible(context));
        requestParams.putBoolean("isCommuterConditionsEnabled", manager.isCommuterConditionsTabEnabled());
        requestParams.putBoolean("isTrafficMapLegendEnabled", manager.isTrafficMapLegendEnabled());
        requestParams.putBoolean("isRoadAlertsSettingEnabled", manager.isRoadAlertsSettingEnabled());

        requestParams.putBoolean("isDebugEnabled", LogImpl.getLog().isDebugEnabled());
        //Traffic cam
        requestParams.putString("baseUrlTrafficCam", Path.getBaseURL("BaseTrafficCamsUrl"));
        requestParams.putString("trafficCamsUrlPath", Path.getBaseURL("TrafficCamsPath"));
        requestParams.putString("baseRoadForecastUrl", Path.getBaseURL("BaseRoadForecastUrl"));
        requestParams.putString("trafficCamsDetailUrlPath", Path.getBaseURL("TrafficCamsDetailPath"));
        requestParams.putString("baseUrlFeatureDetails", Path.getBaseURL("BaseFeatureDetailsUrl"));
        requestParams.putString("notificationCenterAPIBaseUrl", Path.getBaseURL("BaseURLNotificationsApi"));
        requestParams.putString("featureDetailsPath", Path.getBaseURL("FeatureDetailsPath"));
        //Map
        requestParams.putInt("numOfStations", getNumOfStations());
        requestParams.putInt("radius", getRadius());
        requestParams.putString("trafficCamsUrlPath", Path.getBaseURL("TrafficCamsPath"));
        requestParams.putString("trafficCamsDetailUrlPath", Path.getBaseURL("TrafficCamsDetailPath"));

        requestParams.putInt("numberOfCellBeforeAd", getNumberOfCellBeforeAd());
        //Localized UI strings
        Bundle localizedUIStrings = getLocalizedUIStrings(context);
        requestParams.putBundle("localizedUIStrings", localizedUIStrings);

        //Advertising id
        requestParams.putString("adid", getAdId(context));
        // location may be null here; both helpers then return empty strings instead of throwing.
        requestParams.putString("locationState", getLocationState(location));
        requestParams.putString("locationZip", getLocationZip(location));
        //Arity data
        requestParams.putString("arityUserId", manager.getArityUserId());
        requestParams.putString("arityDeviceId", manager.getArityDeviceId());
        requestParams.putString("arityAdTripCounter", String.valueOf(manager.getArityAdTripCounter()));

        //creation timestamp of these params
        requestParams.putLong("timestamp", System.currentTimeMillis());

        requestParams.putInt("permissionDialogGapMs", manager.getPermissionDialogGapMs());
        requestParams.putInt("permissionDialogRepeats", manager.getPermissionDialogRepeat());

        // Runs last; if URL parsing fails inside, the error is only logged and the bundle is still
        // returned without some or all of the map-layer keys.
        addMapLayerUrls(requestParams);

        return requestParams;
    }

    /**
     * Resolves three strings from app resources through the given context, so their language
     * follows that context's configuration when the bundle is built.
     */
    public final Bundle getLocalizedUIStrings(Context context)
    {
        Bundle bundle = new Bundle();
        bundle.putString("textCameraNotAvailableInRegion", context.getString(R.string.traffic_cams_unavailable_in_region));
        bundle.putString("textCameraNotAvailable", context.getString(R.string.traffic_cam_unavailable));
        bundle.putString("textAdvertisementHeader", context.getString(R.string.advertisement));
        return bundle;
    }

    /**
     * Returns whatever getStateAbbr gives, or "" when location is null or the getter throws; the
     * exception is logged only at debug level.
     */
    public final String getLocationState(Location location)
    {
        String locationState = "";
        if (location != null)
        {
            try
            {
                locationState = location.getStateAbbr();
            }
            catch (Exception e)
            {
                LogImpl.getLog().debug(TAG + ": getLocationState: " + e.getMessage());
            }
        }

        return locationState;
    }

    /**
     * Same pattern as getLocationState, applied to the zip code.
     */
    public final String getLocationZip(Location location)
    {
        String locationZip = "";
        if (location != null)
        {
            try
            {
                locationZip = location.getZipCode();
            }
            catch (Exception e)
            {
                LogImpl.getLog().debug(TAG + ": getLocationZip: " + e.getMessage());
            }

        }
        return locationZip;
    }

    /**
     * Returns STD parameters.
     */
    public final Bundle getStdParameters(Context context)
    {
        // UrlUtils adds its standard environment parameters to a fresh map, which is copied into a
        // Bundle the same way as the auth parameters.
        HashMap<String, String> environmentParameters = new HashMap<String, String>();
        UrlUtils.addStandardParameters(environmentParameters);

        Bundle stdParametersBundle = new Bundle();

        for (Map.Entry<String, String> entry : environmentParameters.entrySet())
        {
            stdParametersBundle.putString(entry.getKey(), entry.getValue());
        }

        return stdParametersBundle;
    }

    /**
     * Reports a change when latitude, longitude or timestamp differ, with a missing key read as 0.
     * Because buildParams stamps each bundle with the current time, two bundles built in different
     * milliseconds count as changed even at the same position. Comparing boxed Doubles with equals
     * treats 0.0 and -0.0 as different and NaN as equal to NaN.
     */
    public boolean hasLocationChanged(Bundle oldParams, Bundle newParams)
    {
        Double oldLatitude = oldParams.getDouble("latitude", 0);
        Double oldLongitude = oldParams.getDouble("longitude", 0);
        Double newLatitude = newParams.getDouble("latitude", 0);
        Double newLongitude = newParams.getDouble("longitude", 0);

        Long oldTimestamp = oldParams.getLong("timestamp", 0);
        Long newTimestamp = newParams.getLong("timestamp", 0);

        return (!oldLatitude.equals(newLatitude) || !oldLongitude.equals(newLongitude) || !oldTimestamp.equals(
                newTimestamp));
    }

    /**
     * Constant written as the radius key; it is not read from preferences or the server.
     */
    public int getRadius()
    {
        return 500;
    }

    /**
     * Returns the same title for any location, including null.
     */
    public final String getCardTitle(Location location)
    {
        return "COMMUTER";
    }

    /**
     * Constant written as numOfStations in buildParams.
     */
    public int getNumOfStations()
    {
        return 30;
    }

    /**
     * Constant written as numberOfCellBeforeAd in buildParams.
     */
    public int getNumberOfCellBeforeAd()
    {
        return 10;
    }
}
