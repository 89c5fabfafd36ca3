/*
 * Static helpers that hand collaborators to a NearbyPoiWorker by writing its fields directly, one
 * field per method, with no null check, so a later call replaces the earlier value.
 */
package com.galrator.sdk.locationsdk.worker.api;

import com.galrator.sdk.locationsdk.factories.ConfigRepository;
import com.galrator.sdk.locationsdk.factories.GeofenceRepository;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class NearbyPoiWorkerInjector {



    /**
     * Stores the location source in the worker's locationFetcher field, whatever the callback
     * wording suggests.
     */
    public static void setNearbyPoiCallback(NearbyPoiWorker instance, LocationFetcher locationHelper) {
        instance.locationFetcher = locationHelper;
    }

    public static void setNearbyPoiListener(NearbyPoiWorker instance, GeofenceRepository poiHelper) {
        instance.geofenceRepository = poiHelper;
    }

    public static void setNearbyPoiStatusListener(NearbyPoiWorker instance, ConfigRepository provisioningHelper) {
        instance.configRepository = provisioningHelper;
    }
}
