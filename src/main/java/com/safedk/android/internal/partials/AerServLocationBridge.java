/*
 * Returns the last known location for a provider only when LocationBridge allows location access
 * for a fixed package key; otherwise it returns null. Before the real lookup, it records the
 * access through monitorLocationAccess.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import com.safedk.android.utils.Logger;

public class AerServLocationBridge {

    public static Location locationManagerGetLastKnownLocation(LocationManager locationManager, String locationProvider) {
        Logger.d("AerServLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/AerServLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        Location location = null;
        if (LocationBridge.isLocationEnabled("com.aerserv.sdk")) {
            // The access is recorded before the lookup, so it is logged even if
            // getLastKnownLocation then throws.
            LocationBridge.monitorLocationAccess("com.aerserv.sdk", locationProvider, "getLastKnownLocation");
            location = locationManager.getLastKnownLocation(locationProvider);
        }
        return location;
    }
}
