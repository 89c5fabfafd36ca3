/*
 * Lets location provider listing and last-known-location reads made for "com.cyratra.android"
 * through only when LocationBridge.isLocationEnabled returns true for that string, and returns an
 * empty list or null when it is false. Only the last-known-location path reports the access,
 * through LocationBridge.monitorLocationAccess. It does so only when enabled and before the read.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Taboola - Modifications to original SafeDK Location bridge.
 */
public class TaboolaLocationBridge {

    /**
     * When location access for "com.cyratra.android" is off, it returns an empty list instead of
     * the real providers.
     */
    public static List<String> locationManagerGetProviders(LocationManager instance, boolean enabledOnly) {
        Logger.d("TaboolaLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/TaboolaLocationBridge;->locationManagerGetProviders(Landroid/location/LocationManager;Z)Ljava/util/List;");

        if (LocationBridge.isLocationEnabled("com.cyratra.android")) {
            return instance.getProviders(enabledOnly);
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Disabled returns null, the same as a provider with no fix, so callers cannot tell a blocked
     * read from a missing location. Allowed reads are reported before the call, even when the
     * result is null.
     */
    public static Location locationManagerGetLastKnownLocation(LocationManager instance, String provider) {
        Logger.d("TaboolaLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/TaboolaLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        if (LocationBridge.isLocationEnabled("com.cyratra.android")) {
            LocationBridge.monitorLocationAccess("com.cyratra.android", provider, "getLastKnownLocation");
            return instance.getLastKnownLocation(provider);
        } else {
            return null;
        }
    }
}
