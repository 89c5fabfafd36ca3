package com.aws.android.lib.manager.loc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * What the device can tell about its own position: whether location services are on, which
 * providers are enabled, and whether the app may read them.
 */
public final class LocationProvider {

    private LocationProvider() {
    }

    private static android.location.LocationManager system(Context context) {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location services are on: the GPS or the network provider is enabled. */
    public static boolean isLocationEnabled(Context context) {
        android.location.LocationManager lm = system(context);
        return lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isEnabled(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean isLocationProviderEnabled(Context context) {
        return isLocationEnabled(context);
    }

    /** Services are on and the app holds a location permission. */
    public static boolean isLocationAvailable(Context context) {
        return isLocationEnabled(context) && hasLocationPermission(context);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The network provider is enabled and may be read. */
    public static boolean isNetworkLocationAvailable(Context context) {
        android.location.LocationManager lm = system(context);
        return lm != null && lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
                && hasLocationPermission(context);
    }
}
