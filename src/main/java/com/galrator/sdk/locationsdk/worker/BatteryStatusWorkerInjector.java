/*
 * Field-injection helpers for BatteryStatusWorker that store a GeofenceManager and a
 * LocationFetcher in its two helper fields. Each call overwrites one field, and the two are
 * independent of each other.
 */
package com.galrator.sdk.locationsdk.worker;

import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class BatteryStatusWorkerInjector {
    public static void injectBatteryState(BatteryStatusWorker batteryStatusWorker, GeofenceManager geoFenceHelper) {
        batteryStatusWorker.geoFenceHelper = geoFenceHelper;
    }

    public static void injectDataStore(BatteryStatusWorker batteryStatusWorker, LocationFetcher batteryHelper) {
        batteryStatusWorker.batteryHelper = batteryHelper;
    }
}
