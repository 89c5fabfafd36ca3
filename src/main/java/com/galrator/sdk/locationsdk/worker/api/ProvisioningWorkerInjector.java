/*
 * Assigns a ConfigRepository and a GeofenceManager straight into a ProvisioningWorker's fields;
 * each setter overwrites only its one field and stores null as given.
 */
package com.galrator.sdk.locationsdk.worker.api;

import com.galrator.sdk.locationsdk.factories.ConfigRepository;
import com.galrator.sdk.locationsdk.factories.GeofenceManager;

public final class ProvisioningWorkerInjector {

    public static void setProvisioningStatusListener(ProvisioningWorker instance, ConfigRepository provisioningHelper) {
        instance.configRepository = provisioningHelper;
    }

    /**
     * Fills the geofenceManager field, independent of the config field.
     */
    public static void setProvisioningGeofenceListener(ProvisioningWorker instance, GeofenceManager geoFenceHelper) {
        instance.geofenceManager = geoFenceHelper;
    }
}
