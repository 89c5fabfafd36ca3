/*
 * Builds the launch-option Bundle handed to the Cold & Flu React Native component, and compares
 * two such bundles by their coordinates. getLaunchOptions reads the current location, the cached
 * content list, ad settings, URL parameters, base URLs and localized strings. The map-shaped parts
 * are nested as child Bundles. The single shared instance has no fields and keeps no state of its
 * own.
 */
package com.aws.android.coldandflu;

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
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

public class ColdFluParams {

    public static final String TAG = ColdFluParams.class.getSimpleName();
    private static final ColdFluParams INSTANCE = new ColdFluParams();

    private ColdFluParams() {
    }

    public static ColdFluParams getInstance() {
        return INSTANCE;
    }

    private String getCardTitle(Location location) {
        // Looks in the cached content list for the given location; without a cache entry, or
        // without an entry of type COLDFLU, the default title is used.
        Optional contentListResponseOptional = SPCacheManager.getInstance().getForLocation(location, new ContentListResponse(), CacheManager.CONTENT_LIST);
        if (contentListResponseOptional.isPresent()) {
            ContentListResponse contentListResponse = (ContentListResponse) contentListResponseOptional.get();
            for (Content content : contentListResponse.result) {
                // The first COLDFLU entry wins and its title is upper-cased, so "Cold & Flu"
                // becomes "COLD & FLU".
                if (content.type.equals("COLDFLU")) {
                    return content.title.toUpperCase();
                }
            }
        }
        return "COLD & FLU";
    }

    private Bundle getAuthParameters() {
        HashMap<String, String> authMap = new HashMap<>();
        // UrlUtils fills the map, and each entry is copied as a string into the Bundle under the
        // same key.
        UrlUtils.addAuthParameters(authMap);
        Bundle authBundle = new Bundle();
        for (Map.Entry<String, String> mapEntry : authMap.entrySet()) {
            authBundle.putString(mapEntry.getKey(), mapEntry.getValue());
        }
        return authBundle;
    }


    private Bundle getLocalizedUIStrings(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("textDescriptionUnavailable", context.getString(R.string.cold_flu_desc_not_available));
        bundle.putString("textColdFluStories", context.getString(R.string.cold_flu_label_story));
        return bundle;
    }

    private Bundle getStdParameters(Context context) {
        HashMap<String, String> stdMap = new HashMap<>();
        UrlUtils.addStandardParameters(stdMap);
        Bundle stdBundle = new Bundle();
        for (Map.Entry<String, String> mapEntry : stdMap.entrySet()) {
            stdBundle.putString(mapEntry.getKey(), mapEntry.getValue());
        }
        return stdBundle;
    }

    public Bundle getLaunchOptions(Context context) {
        Bundle launchOptions = new Bundle();
        LocationManager locationManager = LocationManager.getInstance();
        Location location = locationManager.getCurrentLocation();
        // With no current location, the coordinate, location title and card title keys are absent,
        // so readers get their defaults, such as 0.0 in hasLocationChanged.
        if (null != location) {
            launchOptions.putDouble("latitude", location.getCenterLatitude());
            launchOptions.putDouble("longitude", location.getCenterLongitude());
            launchOptions.putString("locationTitle", location.getDisplayName());
            launchOptions.putString("cardTitle", getCardTitle(location));
        }
        launchOptions.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));
        launchOptions.putBundle("stdParameters", getStdParameters(context));
        launchOptions.putBundle("authParameters", getAuthParameters());
        launchOptions.putBundle("targetParameters", AdManager.getAdParameterBundle(context, null, null));
        launchOptions.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
        launchOptions.putString("coldFluNewsStoriesPath", Path.getBaseURL("ColdFluNewsStoriesPath"));
        // The debug flag is captured when the options are built, so a later change is not seen
        // until they are built again.
        launchOptions.putBoolean("isDebugEnabled", LogImpl.getLog().isDebugEnabled());
        launchOptions.putBundle("localizedUIStrings", getLocalizedUIStrings(context));
        launchOptions.putString("category", "Cold-and-Flu");
        return launchOptions;
    }

    public boolean hasLocationChanged(Bundle newState, Bundle oldState) {
        // Missing keys read as 0.0, so a bundle without a location compares as coordinates 0,0.
        Double newLat = newState.getDouble("latitude", 0.0);
        Double newLon = newState.getDouble("longitude", 0.0);
        Double oldLat = oldState.getDouble("latitude", 0.0);
        Double oldLon = oldState.getDouble("longitude", 0.0);
        // Double.equals compares exact values: a move from 40.0 to 40.0001 latitude counts as a
        // change, NaN equals NaN, and 0.0 differs from -0.0.
        return !newLat.equals(oldLat) || !newLon.equals(oldLon);
    }

}
