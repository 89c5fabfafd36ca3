package com.aws.android.aqi;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.api.contentlist.ContentAPI;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.content.ContentListManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class that retrieves and creates UI parameters for the React Native
 * app.
 */
public class AqiParams {

    /**
     * Listener for loading completion
     */
    public interface OnLoadListener {

        /**
         * Called on the main thread once content list data is available, whether it came from the
         * cache or from the network.
         */
        void loaded();
    }

    // Tag for debugging
    public static final String TAG = "AqiParams";

    // Constant for temperature unit
    public static final String PARAM_UNIT_ENGLISH = "english";

    // Constant for temperature unit
    public static final String PARAM_UNIT_METRIC = "metric";

    // Property key for latitude
    public static final String PROP_KEY_LATITUDE = "latitude";

    // Property key for longitude
    public static final String PROP_KEY_LONGITUDE = "longitude";

    // Property key for timestamp
    public static final String PROP_KEY_TIMESTAMP = "timestamp";

    // Singleton instance
    private static final AqiParams sInstance = new AqiParams();

    private AqiParams() {
    }

    /**
     * Get authorization parameters for AQI API calls
     *
     * @return Authorization parameters wrapped in a bundle
     */
    private Bundle getAuthParameters() {
        // The auth values are copied into a Bundle because React launch options accept Bundle
        // values, not Maps.
        HashMap<String, String> authParams = new HashMap<>();
        UrlUtils.addAuthParameters(authParams);

        Bundle authParamsBundle = new Bundle();
        for (Map.Entry<String, String> entry : authParams.entrySet()) {
            authParamsBundle.putString(entry.getKey(), entry.getValue());
        }
        return authParamsBundle;
    }

    /**
     * Singleton instance
     *
     * @return instance
     */
    public static AqiParams getInstance() {
        return sInstance;
    }

    /**
     * Get the standard AQI parameters
     *
     * @return A Bundle with standard AQI parameters
     */
    private Bundle getStandardParameters(Context context) {

        // Holds the parameters in a map
        HashMap<String, String> stdParams = new HashMap<>();

        // Add parameters that are common across requests
        UrlUtils.addStandardParameters(stdParams);

        // Add the units
        stdParams.put("units",
                PreferencesManager.getInstance().getTemperatureUnit().equalsIgnoreCase(context
                        .getString(R.string.temperature_unit_fahrenheit))
                        ? PARAM_UNIT_ENGLISH : PARAM_UNIT_METRIC);

        // Holds the parameters in a bundle
        Bundle outBundle = new Bundle();
        for (Map.Entry<String, String> entry : stdParams.entrySet()) {
            outBundle.putString(entry.getKey(), entry.getValue());
        }
        return outBundle;
    }

    /**
     * Does the location support the Air Quality Index tab?
     *
     * @param location the location
     * @return true if yes, false otherwise
     */
    private boolean isAqiEnabled(Location location) {
        // Cached data only is used, so this returns false until a content list has been stored for
        // the location.
        Optional locationObjectOptional =
                SPCacheManager.getInstance().getForLocation(location, new ContentListResponse(), CacheManager.CONTENT_LIST);
        if (locationObjectOptional.isPresent()) {
            Content[] contentArray = ((ContentListResponse) locationObjectOptional.get()).result;
            if (contentArray != null) {
                for (Content content: contentArray) {
                    // The comparison is case-sensitive, and a content entry whose type is null
                    // would throw here.
                    if (content.type.equals("AIRQUALITY")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Populate map endpoint URL paths using the configured base URLs
     *
     * @param paramBundle to populate
     */
    private void populateMapUrls(Bundle paramBundle) {
        // A malformed URL leaves any keys after the failing one unset. The error is logged rather
        // than thrown.
        try {
            URL baseMapLayerDetailUrl = new URL(
                    Path.getBaseURL("MapLayerDetailRequest")
            );
            paramBundle.putString("mapLayerDetailsAPIBaseUrl", baseMapLayerDetailUrl
                    .getProtocol()
                    + "://" + baseMapLayerDetailUrl.getHost());

            paramBundle.putString("mapLayerDetailsAPIUrlPath", baseMapLayerDetailUrl
                    .getPath()
            );
            URL baseTileUrl = new URL(
                    Path.getBaseURL("TileUrl")
            );
            paramBundle.putString("tileUrlPath", baseTileUrl.getPath());

        } catch (MalformedURLException mue) {
            LogImpl.getLog().error(TAG + ": Could not get URL: " + mue);
        }
    }

    /**
     * Fetches a contents list with the provided location
     *
     * @param context  to use for fetching
     * @param loc      location to request content for.
     * @param listener notified once the content list is available
     */
    public void fetchContentList(final Context context, final Location loc, final
    OnLoadListener listener) {
        Optional locationObjectOptional =
                SPCacheManager.getInstance().getForLocation(loc, new ContentListResponse(), CacheManager.CONTENT_LIST);

        // A cached list that is null or empty counts as a miss and triggers a network fetch.
        if (locationObjectOptional.isPresent() &&
                ((ContentListResponse) locationObjectOptional.get()).result != null &&
                ((ContentListResponse) locationObjectOptional.get()).result.length > 0) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(TAG + ": Content list in cache: " + loc.getDisplayName());
            }
            // On the cache path a null listener is tolerated; on the network path
            // listener.loaded() is called without a null check.
            if (listener != null) {
                listener.loaded();
            }
        } else {
            LogImpl.getLog().debug(TAG + ": Fetching content list: " +
                    loc.getDisplayName());
            Observable<ContentListResponse> observableResponse =
                    new ContentAPI().fetchContentList(loc.getCenterLatitudeAsString(),
                            loc.getCenterLongitudeAsString());
            // A null Observable means no request parameters were available. In that case the
            // listener is never called.
            if(observableResponse!=null) {
                observableResponse
                        .subscribeOn(Schedulers.io())
                        .map(ContentListManager.createResponseProcessor(context, loc))
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturnItem(new ArrayList<Content>())
                        .subscribe(new Observer() {
                            public void handleContentList(ArrayList<Content> contentList) {
                                LogImpl.getLog().debug(TAG + ": Fetched content list: " + loc.getDisplayName());
                                listener.loaded();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleContentList((ArrayList<Content>) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //No op
                            }

                            @Override
                            public void onComplete() {
                                // no op
                            }
                        });
            }
        }
    }

    /**
     * Gets the AQI parameters
     *
     * @return A Bundle with UI parameters
     */
    public Bundle getAqiParams(Context context) {

        // Holds the parameters
        Bundle paramBundle = new Bundle();

        //  Set the location
        Location loc = LocationManager.getInstance().getCurrentLocation();
        // With no current location, the location keys are left out. needsUpdate then reads them as
        // 0.
        if (loc != null) {
            paramBundle.putDouble(PROP_KEY_LATITUDE, loc.getCenterLatitude());
            paramBundle.putDouble(PROP_KEY_LONGITUDE, loc.getCenterLongitude());
            paramBundle.putBoolean("isAQIEnabled", isAqiEnabled(loc));
            paramBundle.putString("isUs", String.valueOf(loc.isUs()));
            paramBundle.putString("locationTitle", loc.getDisplayName());
        }

        paramBundle.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));

        // Gets the standard AQI parameters
        paramBundle.putBundle("stdParameters", getStandardParameters(context));

        // Gets the targeting parameters
        paramBundle.putBundle("targetParameters", AdManager.getAdParameterBundle(context, null, null));

        paramBundle.putBundle("authParameters", getAuthParameters());

        paramBundle.putString("aqiAPIBaseUrl",
                Path.getBaseURL("BaseAqiUrl"));
        paramBundle.putString("aqiAPICurrentUrlPath",
                Path.getBaseURL("CurrentAqiPath"));
        paramBundle.putString("aqiAPIForecastUrlPath",
                Path.getBaseURL("ForecastAqiPath"));

        // Populate the map endpoint URLs
        populateMapUrls(paramBundle);

        // Denote if the debug mode is on
        paramBundle.putBoolean("isDebugEnabled", LogImpl.getLog().isDebugEnabled());

        // Will return current time as a timestamp
        paramBundle.putLong(PROP_KEY_TIMESTAMP, System.currentTimeMillis());

        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + ": Params are: " + paramBundle);
        return paramBundle;
    }

    /**
     * compare new and existing bundle to check if we need an update
     *
     * @param oldBundle old params
     * @param newBundle new params
     * @return true if we found differences that need a React app refresh
     */
    public boolean needsUpdate(Bundle oldBundle, Bundle newBundle) {
        // Compare latitudes, longitudes and timestamps
        Double oldLatitude = oldBundle.getDouble(PROP_KEY_LATITUDE, 0);
        Double oldLongitude = oldBundle.getDouble(PROP_KEY_LONGITUDE, 0);
        Long oldTimestamp = oldBundle.getLong(PROP_KEY_TIMESTAMP, 0);

        Double newLatitude = newBundle.getDouble(PROP_KEY_LATITUDE, 0);
        Double newLongitude = newBundle.getDouble(PROP_KEY_LONGITUDE, 0);
        Long newTimestamp = newBundle.getLong(PROP_KEY_TIMESTAMP, 0);

        // Any difference in latitude, longitude or timestamp means the React app needs a refresh.
        // Missing keys are treated as 0.
        return (!oldLatitude.equals(newLatitude)
                || !oldLongitude.equals(newLongitude)
                || !oldTimestamp.equals(newTimestamp));
    }
}
