/*
 * Computes the permission and opt-in flags passed as launch options to the React permission
 * screen, through one shared instance created eagerly.
 */
package com.aws.android.permission;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.aws.android.ad.AdManager;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.PermissionUtil;

public class PermissionParams {

    public static PermissionParams instance = new PermissionParams();

    public static PermissionParams getInstance() {
        return instance;
    }

    public final boolean isGpsEnabled(Context context) {
        LocationManager locationManager = getLocationManager(context);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True only when the GPS provider is enabled and both foreground and background location are
     * granted.
     */
    public final boolean isLocationReady(Context context) {
        return  (isGpsEnabled(context) && isLocationPermissionGranted());
    }

    /**
     * Both checks take the context from AndroidContext rather than from any passed argument.
     */
    public final boolean isLocationPermissionGranted() {
        return PermissionUtil.getInstance().hasLocationPermission(AndroidContext.getContext()) &&
               PermissionUtil.getInstance().hasBackgroundLocationPermission(AndroidContext.getContext());
    }

    public final boolean isMotionPermissionGranted(Context context) {
        return PermissionUtil.getInstance().hasActivityRecognitionPermission(AndroidContext.getContext());
    }

    public final LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * All four conditions must hold: the stored opt-in and enabled preferences, ad eligibility,
     * and a user in the United States.
     */
    public final boolean isArityOptedIn(Context context) {

        if (PreferencesManager.getInstance().isArityOptedIn() &&
           AdManager.isAdEligible(AndroidContext.getContext()) &&
           PreferencesManager.getInstance().isArityEnabled() &&
           WBUtils.isUserInUnitedStates())
            return true;

        return false;
    }

    public Bundle buildLaunchOptions(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isArityOptedIn", isArityOptedIn(context));
        bundle.putBoolean("isMotionPermissionGranted", isMotionPermissionGranted(context));
        // The isLocationPermissionGranted key carries isLocationReady, so it is false whenever GPS
        // is off, even when permission is granted.
        bundle.putBoolean("isLocationPermissionGranted", isLocationReady(context));
        return bundle;
    }

    /**
     * Returns true for any pair of bundles, so PermissionDelegate.needsUpdate always reports a
     * change.
     */
    public boolean paramsChanged(Bundle oldBundle, Bundle newBundle) {
        return true;
    }
}
