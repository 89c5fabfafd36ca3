/*
 * Sets the geofence manager and location fetcher on an AddGeoFenceWorker through plain field
 * writes, which compile only because the worker shares this package and those fields are not
 * private.
 */
package com.galrator.sdk.locationsdk.worker.geofence;

import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class AddGeoFenceWorkerInjector {

    public static void setAddGeoFenceGeofenceListener(AddGeoFenceWorker instance, GeofenceManager geoFenceHelper) {
        instance.geoFenceHelper = geoFenceHelper;
    }

    public static void setAddGeoFenceLocationListener(AddGeoFenceWorker instance, LocationFetcher locationHelper) {
        instance.locationHelper = locationHelper;
    }

}
