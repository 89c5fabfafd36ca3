/*
 * Supplies a GeoFenceTriggerWorker with six collaborators: geofence manager, data points helper,
 * motion tracker, location fetcher, API client and Gson. Each has its own static setter that
 * writes one field.
 */
package com.galrator.sdk.locationsdk.worker.geofence;

import com.google.gson.Gson;
import com.galrator.sdk.locationsdk.factories.DataPointsHelper;
import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;
import com.galrator.sdk.locationsdk.factories.MotionTracker;
import com.galrator.sdk.locationsdk.network.api.ApiClient;

public final class GeoFenceTriggerWorkerInjector {

    public static void setGeoFenceTriggerGeofenceListener(GeoFenceTriggerWorker instance, GeofenceManager geoFenceHelper) {
        instance.geofenceManager = geoFenceHelper;
    }

    public static void setGeoFenceTriggerDataPointListener(GeoFenceTriggerWorker instance, DataPointsHelper dataPointsHelper) {
        instance.dataPointsHelper = dataPointsHelper;
    }

    /**
     * Stores the MotionTracker argument in the motionTracker field.
     */
    public static void setGeoFenceTriggerLocationHolder(GeoFenceTriggerWorker instance, MotionTracker activityHelper) {
        instance.motionTracker = activityHelper;
    }

    public static void setGeoFenceTriggerLocationListener(GeoFenceTriggerWorker instance, LocationFetcher locationHelper) {
        instance.locationFetcher = locationHelper;
    }

    /**
     * The ApiClient is kept as given; a null argument leaves the worker with no client.
     */
    public static void setGeoFenceTriggerNetworkClient(GeoFenceTriggerWorker instance, ApiClient apiClient) {
        instance.apiClient = apiClient;
    }

    /**
     * The Gson instance is stored by reference, so one configured Gson can be shared across
     * workers.
     */
    public static void setGeoFenceTriggerGson(GeoFenceTriggerWorker instance, Gson gson) {
        instance.gson = gson;
    }
}
