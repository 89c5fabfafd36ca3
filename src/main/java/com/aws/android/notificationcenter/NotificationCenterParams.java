/*
 * Builds the Bundle of launch props for the notification center React screen and decides when
 * those props are stale. A single instance, made in a static initializer, assembles location
 * fields, an ad flag, standard and auth URL parameters as nested Bundles, the notifications API
 * base URL and a combined location-services flag. needsUpdate compares only the coordinates.
 */
package com.aws.android.notificationcenter;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.ad.AdManager;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.utils.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

public class NotificationCenterParams {

    public static final String TAG = "NotificationCenterParams";

    public static final String PROP_KEY_LATITUDE = "latitude";
    public static final String PROP_KEY_LONGITUDE = "longitude";
    public static final String PROP_KEY_AUTH_PARAMS = "authParameters";
    public static final String PROP_KEY_STD_PARAMS = "stdParameters";
    public static final String PROP_KEY_NC_BASE_URL = "notificationCenterAPIBaseUrl";
    public static final String PROP_KEY_CARD_TITLE = "cardTitle";
    public static final String PROP_KEY_LOCATION_TITLE = "locationTitle";
    public static final String PROP_KEY_IS_AD_SUPPORTED = "isAdSupported";
    public static final String PROP_KEY_LOCATION_SERVICE_ENABLED = "isLocationServicesEnabled";

    private NotificationCenterParams() {
    }

    /**
     * Copies whatever UrlUtils adds to an empty map into a flat Bundle of strings for the React
     * props.
     */
    private Bundle getAuthParameters() {
        HashMap<String, String> auth = new HashMap<String, String>();
        UrlUtils.addAuthParameters(auth);

        Bundle authBundle = new Bundle();
        for (Map.Entry<String, String> authEntry : auth.entrySet()) {
            authBundle.putString(authEntry.getKey(), authEntry.getValue());
        }

        return authBundle;
    }

    private static final NotificationCenterParams sInstance;

    static {
        sInstance = new NotificationCenterParams();
    }

    public static NotificationCenterParams getInstance() {
        return sInstance;
    }

    /**
     * Reports a change when either coordinate differs. For example, previous 47.6/-122.3 and
     * current 47.6/-122.4 gives true. A missing key reads as 0.0, so two Bundles without a
     * location compare equal, and a location at exactly 0,0 looks the same as none. Double.equals
     * compares bit patterns, so 0.0 and -0.0 count as different.
     */
    public boolean needsUpdate(Bundle nowProps, Bundle prevProps) {

        Double lat1 = prevProps.getDouble(PROP_KEY_LATITUDE, 0.0);
        Double lon1 = prevProps.getDouble(PROP_KEY_LONGITUDE, 0.0);

        Double lat2 = nowProps.getDouble(PROP_KEY_LATITUDE, 0.0);
        Double lon2 = nowProps.getDouble(PROP_KEY_LONGITUDE, 0.0);

        return !lat1.equals(lat2) || !lon1.equals(lon2);
    }

    /**
     * Flattens the standard parameters the same way getAuthParameters does. It adds emToken only
     * when the entity manager returns a non-empty access token, looked up with the DataManager
     * context.
     */
    private Bundle getStandardParameters(Context context) {
        HashMap<String, String> std = new HashMap<String, String>();
        UrlUtils.addStandardParameters(std);

        Bundle stdBundle = new Bundle();
        for (Map.Entry<String, String> stdEntry : std.entrySet()) {
            stdBundle.putString(stdEntry.getKey(), stdEntry.getValue());
        }

        // For EM Related Calls
        String emToken = EntityManager.getEmAccessToken(DataManager.getInstance().getContext());
        if (emToken != null && !emToken.isEmpty()) {
            stdBundle.putString("emToken", emToken);
        }

        return stdBundle;
    }

    /**
     * Falls back to the current location when none is passed. If that is also null, latitude,
     * longitude and both titles are omitted, and needsUpdate then reads 0.0 for the coordinates.
     * The remaining props are always set.
     */
    public Bundle getNotificationCenterParams(Context context, Location locationToRender) {
        Bundle params = new Bundle();
        // get location
        if (locationToRender == null)
            locationToRender = LocationManager.getInstance().getCurrentLocation();

        if (locationToRender != null) {
            params.putDouble(PROP_KEY_LATITUDE, locationToRender.getCenterLatitude());
            params.putDouble(PROP_KEY_LONGITUDE, locationToRender.getCenterLongitude());
            params.putString(PROP_KEY_LOCATION_TITLE, locationToRender.getDisplayCompositeName());
            String appName = context.getString(R.string.notifications);
            params.putString(PROP_KEY_CARD_TITLE, appName);
        }

        // ad present
        params.putBoolean(PROP_KEY_IS_AD_SUPPORTED, AdManager.areAdsEnabled(context));

        // get standard params
        Bundle stdParams = getStandardParameters(context);
        params.putBundle(PROP_KEY_STD_PARAMS, stdParams);

        // get auth params
        Bundle authParams = getAuthParameters();
        params.putBundle(PROP_KEY_AUTH_PARAMS, authParams);

        // Push notification base URL
        params.putString(PROP_KEY_NC_BASE_URL, Path.getBaseURL("BaseURLNotificationsApi"));

        // Location Services should be enabled if the app permission, device permission and setting
        // are all ok.
        boolean hasLocationPermission = PermissionUtil.getInstance().hasLocationPermission(context);
        boolean isDeviceLocationEnabled = LocationProvider.isLocationEnabled(context);
        // Only a state value of 0 from LocationManager counts here; any other value makes the
        // combined flag false.
        boolean isMyLocationEnabled =
                (LocationManager.getInstance().getMyLocationEnabledState() == 0);

        // Location for this app is enabled, i.e the myLocationEnabled setting is set, and the
        // device location is enabled.
        params.putBoolean(PROP_KEY_LOCATION_SERVICE_ENABLED, hasLocationPermission && isDeviceLocationEnabled && isMyLocationEnabled);

        if (LogImpl.getLog().isDebugEnabled()) {
            // Only the keys are logged, the values hold auth data
            LogImpl.getLog().d(TAG + ": Params are: " + params.keySet());
            LogImpl.getLog().d(TAG + ":  isLocationServicesEnabled: " + hasLocationPermission);
            LogImpl.getLog().d(TAG + ":  useMyLocationEnabled: "+isDeviceLocationEnabled);
            LogImpl.getLog().d(TAG + ":  isMyLocationEnabled: " + isMyLocationEnabled);
        }
        return params;
    }
}
