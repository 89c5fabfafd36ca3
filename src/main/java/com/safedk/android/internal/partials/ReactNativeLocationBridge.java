/*
 * Wraps LocationManager queries and update requests made for "com.facebook.react", letting each
 * through only when LocationBridge.isLocationEnabled returns true for that string. When disabled,
 * the queries return an empty list, false or null, and update requests are dropped without an
 * error. Last-known-location reads and received location updates are passed to
 * LocationBridge.monitorLocationAccess with the provider and a label naming the access. The
 * listener callback has no gate: it only logs and reports a location already received.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native - Modifications to original SafeDK Location bridge.
 */
public class ReactNativeLocationBridge {

    /**
     * Disabled returns a new empty list, so callers that iterate it simply find no providers.
     */
    public static List<String> locationManagerGetProviders(LocationManager instance, boolean enabledOnly) {
        Logger.d("ReactNativeLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/ReactNativeLocationBridge;->locationManagerGetProviders(Landroid/location/LocationManager;Z)Ljava/util/List;");

        if (LocationBridge.isLocationEnabled("com.facebook.react")) {
            return instance.getProviders(enabledOnly);
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * A blocked check reports the provider as disabled, the same answer as a provider that is
     * really off.
     */
    public static boolean locationManagerIsProviderEnabled(LocationManager instance, String provider) {
        Logger.d("ReactNativeLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/ReactNativeLocationBridge;->locationManagerIsProviderEnabled(Landroid/location/LocationManager;Ljava/lang/String;)Z");

        if (LocationBridge.isLocationEnabled("com.facebook.react")) {
            return instance.isProviderEnabled(provider);
        } else {
            return false;
        }
    }

    public static Location locationManagerGetLastKnownLocation(LocationManager instance, String provider) {
        Logger.d("ReactNativeLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/ReactNativeLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        if (LocationBridge.isLocationEnabled("com.facebook.react")) {
            // Access is reported before the read and only on the enabled path, so blocked reads
            // are never reported, while an allowed read is reported even if it returns null.
            LocationBridge.monitorLocationAccess("com.facebook.react", provider, "getLastKnownLocation");
            return instance.getLastKnownLocation(provider);
        } else {
            return null;
        }
    }

    /**
     * When disabled, no listener is registered, so it never receives callbacks, and the caller
     * gets no sign of this.
     */
    public static void locationManagerRequestLocationUpdates(LocationManager instance, String provider, long minTime, float minDistance,
                                                             LocationListener listener) {
        Logger.d("ReactNativeLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/ReactNativeLocationBridge;->locationManagerRequestLocationUpdates(Landroid/location/LocationManager;Ljava/lang/String;JFLandroid/location/LocationListener;)V");

        if (LocationBridge.isLocationEnabled("com.facebook.react")) {
            instance.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    /**
     * No gate here; location must be non-null, since getProvider is called on it for both the log
     * line and the report.
     */
    public static void locationListenerOnLocationChanged(Location location) {
        Logger.d("ReactNativeLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/ReactNativeLocationBridge;->locationListenerOnLocationChanged(Landroid/location/Location;)V");

        Logger.d("SafeDKLocation", "onLocationChanged (regular): " + location.getProvider());
        LocationBridge.monitorLocationAccess("com.facebook.react", location.getProvider(), "onLocationChanged");
    }
}
