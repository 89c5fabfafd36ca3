/*
 * Returns the last known location for a provider only when LocationBridge.isLocationEnabled allows
 * a fixed package key; otherwise it returns null. The access is first recorded through
 * monitorLocationAccess with the provider and the label getLastKnownLocation.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import com.safedk.android.utils.Logger;

public class AmazonAdsLocationBridge {
    public static Location locationManagerGetLastKnownLocation(LocationManager locationManager, String locationProvider) {
        Logger.d("AmazonAdsLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/AmazonAdsLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        Location location = null;
        if (LocationBridge.isLocationEnabled("com.amazon.device.ads")) {
            // Recording comes before the lookup, so the access is logged even if
            // getLastKnownLocation then throws.
            LocationBridge.monitorLocationAccess("com.amazon.device.ads", locationProvider, "getLastKnownLocation");
            location = locationManager.getLastKnownLocation(locationProvider);
        }
        return location;
    }
}
