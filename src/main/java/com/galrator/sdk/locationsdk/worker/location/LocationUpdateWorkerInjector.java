/*
 * Injects four collaborators into a LocationUpdateWorker: a geofence manager, Gson, a location
 * fetcher and a data points helper. Each is assigned to its matching field.
 */
package com.galrator.sdk.locationsdk.worker.location;

import com.google.gson.Gson;
import com.galrator.sdk.locationsdk.factories.DataPointsHelper;
import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class LocationUpdateWorkerInjector {

    /**
     * Writes geoFenceHelper; like the other setters it neither validates nor returns anything, so
     * null is stored as is.
     */
    public static void setLocationUpdateGeofenceListener(LocationUpdateWorker instance, GeofenceManager geoFenceHelper) {
        instance.geoFenceHelper = geoFenceHelper;
    }

    public static void setLocationUpdateGson(LocationUpdateWorker instance, Gson gson) {
        instance.gson = gson;
    }

    public static void setLocationUpdateLocationListener(LocationUpdateWorker instance, LocationFetcher locationHelper) {
        instance.locationHelper = locationHelper;
    }

    public static void setLocationUpdateDataPointListener(LocationUpdateWorker instance, DataPointsHelper dataPointsHelper) {
        instance.dataPointsHelper = dataPointsHelper;
    }
}
