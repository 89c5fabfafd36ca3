/*
 * Gates two LocationManager queries for a fixed package key through
 * LocationBridge.isLocationEnabled. The last known location is recorded through
 * monitorLocationAccess and then fetched, or null is returned when access is off. The provider
 * list is returned as is, or replaced by an empty list when access is off.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppNexusLocationBridge {
    public static Location locationManagerGetLastKnownLocation(LocationManager locationManager, String locationProvider) {
        Logger.d("AppNexusLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/AppNexusLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        Location location = null;
        if (LocationBridge.isLocationEnabled("com.appnexus")) {
            LocationBridge.monitorLocationAccess("com.appnexus", locationProvider, "getLastKnownLocation");
            location = locationManager.getLastKnownLocation(locationProvider);
        }
        return location;
    }

    public static List<String> locationManagerGetProviders(LocationManager lm, boolean enabledOnly) {
        Logger.d("AppNexusLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/AppNexusLocationBridge;->locationManagerGetProviders(Landroid/location/LocationManager;Z)Ljava/util/List;");

        if (LocationBridge.isLocationEnabled("com.appnexus")) {
            // Unlike the location lookup, listing providers is not reported to
            // monitorLocationAccess. When access is off, callers get an empty ArrayList, so a loop
            // over the providers finds nothing.
            return lm.getProviders(enabledOnly);
        } else {
            return new ArrayList<String>();
        }
    }
}
