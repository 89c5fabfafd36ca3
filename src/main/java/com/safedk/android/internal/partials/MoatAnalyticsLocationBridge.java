/*
 * Gates location calls made for the package key "com.moat.analytics". Each method takes the
 * receiver as its first argument and logs its signature. It forwards to the framework only when
 * LocationBridge.isLocationEnabled returns true for that key. Refused calls return empty, null or
 * false, or register nothing, rather than throwing. Delivered fixes and last-known lookups are
 * reported through LocationBridge.monitorLocationAccess.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MoatAnalyticsLocationBridge {

    /**
     * Reports the provider of a delivered fix without any enabled check or forwarding. location
     * must be non-null because getProvider is called on it.
     */
    public static void locationListenerOnLocationChanged(Location location) {
        Logger.d("MoatAnalyticsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MoatAnalyticsLocationBridge;->locationListenerOnLocationChanged(Landroid/location/Location;)V");

        Logger.d("SafeDKLocation","onLocationChanged (regular): "+ location.getProvider());
        LocationBridge.monitorLocationAccess("com.moat.analytics",location.getProvider(),"onLocationChanged");
    }

    public static List<String> locationManagerGetAllProviders(LocationManager lm) {
        Logger.d("MoatAnalyticsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MoatAnalyticsLocationBridge;->locationManagerGetAllProviders(Landroid/location/LocationManager;)Ljava/util/List;");

        if(LocationBridge.isLocationEnabled("com.moat.analytics")){
            return lm.getAllProviders();
        }else {
            return new ArrayList<String>();
        }
    }

    public static Location locationManagerGetLastKnownLocation(LocationManager lm, String provider) {
        Logger.d("MoatAnalyticsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MoatAnalyticsLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        Location result = null;
        // The access is reported before the lookup runs, so it is recorded even when
        // getLastKnownLocation returns null. A disabled key gets null with no report.
        if(LocationBridge.isLocationEnabled("com.moat.analytics")){
            LocationBridge.monitorLocationAccess("com.moat.analytics",provider,"getLastKnownLocation");
            result = lm.getLastKnownLocation(provider);
        }
        return result;
    }

    public static LocationProvider locationManagerGetProvider(LocationManager lm, String provider) {
        Logger.d("MoatAnalyticsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MoatAnalyticsLocationBridge;->locationManagerGetProvider(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/LocationProvider;");

        // Callers must already handle a null LocationProvider here, because the refused case
        // returns null.
        if(LocationBridge.isLocationEnabled("com.moat.analytics")){
            return lm.getProvider(provider);
        }else {
            return null;
        }
    }

    public static boolean locationManagerIsProviderEnabled(LocationManager lm, String provider) {
        Logger.d("MoatAnalyticsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MoatAnalyticsLocationBridge;->locationManagerIsProviderEnabled(Landroid/location/LocationManager;Ljava/lang/String;)Z");

        if(LocationBridge.isLocationEnabled("com.moat.analytics")){
            return lm.isProviderEnabled(provider);
        }else {
            return false;
        }
    }

    public static void locationManagerRequestLocationUpdates(LocationManager lm, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        Logger.d("MoatAnalyticsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MoatAnalyticsLocationBridge;->locationManagerRequestLocationUpdates(Landroid/location/LocationManager;Ljava/lang/String;JFLandroid/location/LocationListener;Landroid/os/Looper;)V");

        // When disabled the listener is never registered, so it just receives no updates and no
        // error reaches the caller.
        if(LocationBridge.isLocationEnabled("com.moat.analytics")){
            lm.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }
}
