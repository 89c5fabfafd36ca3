/*
 * Builds the Bundle of launch options that the weather cams React screen starts with, and compares
 * two such bundles to decide whether the screen must reload. The single shared instance keeps no
 * state; each call reads the current location, the cached content list, ad settings, localized
 * strings and endpoint paths again. The location fields are filled only when a current location
 * exists, while the other options are always present. Fixed counts such as 30 stations and a
 * radius of 500 come from small getters so each value sits in one place.
 */
package com.aws.android.weatherCams;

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
import com.google.common.base.Optional;

public class WeatherCamsParams {
    public static final String logTag = WeatherCamsParams.class.getSimpleName();
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final WeatherCamsParams instance = new WeatherCamsParams();

    private WeatherCamsParams(){ }

    public static WeatherCamsParams getInstance() {
        return instance;
    }

    /**
     * Uses the title of the first cached content entry whose type is "WEATHERCAMS", upper-cased,
     * so "Weather Cams" becomes "WEATHER CAMS"; with no cached list or no such entry the default
     * title is returned.
     */
    private String getCardTitle(Location location) {


        // read contents from cache manager
        Optional<ContentListResponse> contentlistResponse = SPCacheManager.getInstance().getForLocation(
                location, new ContentListResponse(), CacheManager.CONTENT_LIST);

        ContentListResponse contentResponse = null;
        boolean hasContentResult = contentlistResponse.isPresent();

        if (hasContentResult) {
            contentResponse = contentlistResponse.get();


            // Returns on the first match, so any later WEATHERCAMS entries are ignored.
            for (Content content : contentResponse.result) {
                if (content.type.equals("WEATHERCAMS"))
                {
                    return content.title.toUpperCase();
                }
            }
        }
        return "WEATHER CAMS";
    }

    /**
     * The keys here must match the names the React screen reads its strings from.
     */
    private Bundle getLocalizedStrings(Context context) {
        Bundle strings = new Bundle();
        strings.putString("textCameraNotAvailableInRegion",context.getString(R.string.weather_cams_unavailable_in_region));
        strings.putString("textCameraNotAvailable",context.getString(R.string.weather_cam_unavailable));
        strings.putString("textAdvertisementHeader", context.getString(R.string.advertisement));
        strings.putString("textWeatherCamsTitle",context.getString(R.string.weather_cams));
        return strings;
    }

    public Bundle buildLaunchOptions(Context context) {
        Bundle initialProps = new Bundle();
        Location location = LocationManager.getInstance().getCurrentLocation();
        // Without a current location the coordinates and both titles are left out, and
        // hasLocationChanged then reads both coordinates as 0.0.
        if (location != null) {

            initialProps.putDouble("latitude", location.getCenterLatitude());
            initialProps.putDouble("longitude", location.getCenterLongitude());
            initialProps.putString("locationTitle", location.getDisplayName());
            initialProps.putString("cardTitle", getCardTitle(location));
        }

        initialProps.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));
        initialProps.putBoolean("isDebugEnabled", LogImpl.getLog().isDebugEnabled());
        initialProps.putBundle("stdParameters", RNNowParamHelper.getStdParameters(context));
        initialProps.putBundle("authParameters", RNDetailParamHelper.getAuthParameters());
        // Ad targeting parameters are built with no extra arguments.
        initialProps.putBundle("targetParameters", AdManager.getAdParameterBundle(context, null, null));
        initialProps.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(context));
        initialProps.putBundle("localizedUIStrings",getLocalizedStrings(context));
        // The endpoint base and paths are looked up by key through Path.
        initialProps.putString("weatherCamsAPIBaseUrl", Path.getBaseURL("BaseWeatherCamsUrl"));
        initialProps.putString("weatherCamsUrlPath", Path.getBaseURL("WeatherCamsPath"));
        initialProps.putString("weatherCamsDetailUrlPath", Path.getBaseURL("WeatherCamsDetailPath"));
        initialProps.putInt("numOfStations", getNumOfStations());
        initialProps.putInt("radius", getRadius());
        initialProps.putInt("numberOfCellBeforeAd", getNumberOfCellBeforeAd());
        initialProps.putInt("numOfImagesOnFeed", getNumOfImagesOnFeed());
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag+": Params are: "+ initialProps);
        }
        return initialProps;
    }

    public boolean hasLocationChanged(Bundle oldParams, Bundle newParams) {
        // Coordinates are compared exactly and missing keys default to 0.0, so two bundles that
        // both lack a location count as unchanged, while a latitude moving from 40.7 to 40.71
        // counts as changed.
        Double oldLatitude = oldParams.getDouble("latitude",0.0);
        Double oldLongitude = oldParams.getDouble("longitude",0.0);
        Double newLatitude = newParams.getDouble("latitude",0.0);
        Double newLongitude = newParams.getDouble("longitude",0.0);
        return !(oldLatitude.equals(newLatitude) && oldLongitude.equals(newLongitude));
    }

    public int getNumOfStations() {
        return 30;
    }

    public int getRadius() {
        return 500;
    }

    public int getNumberOfCellBeforeAd() {
        return 10;
    }

    public int getNumOfImagesOnFeed() {
        return 50;
    }

}
