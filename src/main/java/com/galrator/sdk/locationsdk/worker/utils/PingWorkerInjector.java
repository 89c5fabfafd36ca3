/*
 * Sets a PingWorker's location fetcher and geofence manager by direct field assignment, one static
 * method per field, with no checks on the arguments.
 */
package com.galrator.sdk.locationsdk.worker.utils;

import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class PingWorkerInjector {

    public static void setPingLocationListener(PingWorker instance, LocationFetcher locationHelper) {
        instance.locationHelper = locationHelper;
    }

    public static void setPingGeofenceListener(PingWorker instance, GeofenceManager geoFenceHelper) {
        instance.geoFenceHelper = geoFenceHelper;
    }



}
