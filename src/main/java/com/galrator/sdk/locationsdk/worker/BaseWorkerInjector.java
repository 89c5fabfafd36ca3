/*
 * Field-injection helpers that fill the shared dependencies of a BaseWorker, from storage and
 * scheduling to networking, logging and notification mapping. Each method writes exactly one field
 * and returns nothing. The methods can run in any order, but the worker has all its dependencies
 * only after every one has been called. No argument is checked, so passing null leaves that field
 * null.
 */
package com.galrator.sdk.locationsdk.worker;

import com.galrator.sdk.locationsdk.database.BackgroundTimeTracker;
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.database.GeofenceRepository;
import com.galrator.sdk.locationsdk.database.PrefManager;
import com.galrator.sdk.locationsdk.models.DebugData;
import com.galrator.sdk.locationsdk.network.LocationApi;
import com.galrator.sdk.locationsdk.utils.NotificationMapper;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

public final class BaseWorkerInjector {
    public static void injectLocationConfig(BaseWorker geofenceWorker, BackgroundTimeTracker bgActivityManager) {
        geofenceWorker.bgActivityManager = bgActivityManager;
    }

    /**
     * The GeofenceRepository is stored in dbManager, so code in the worker that reads dbManager
     * gets this repository.
     */
    public static void injectCallback(BaseWorker geofenceWorker, GeofenceRepository dbManager) {
        geofenceWorker.dbManager = dbManager;
    }

    public static void injectLocationClient(BaseWorker geofenceWorker, BackgroundWorkScheduler jobManager) {
        geofenceWorker.jobManager = jobManager;
    }

    public static void injectLocationState(BaseWorker geofenceWorker, PrefManager locationState) {
        geofenceWorker.prefManager = locationState;
    }

    public static void injectDebugData(BaseWorker geofenceWorker, DebugData debugData){
        geofenceWorker.debugData = debugData;
    }

    /**
     * The LocationApi becomes restApi, the field the worker uses for its network calls.
     */
    public static void injectNetworkClient(BaseWorker geofenceWorker, LocationApi networkClient) {
        geofenceWorker.restApi = networkClient;
    }

    public static void injectBusHolder(BaseWorker geofenceWorker, Logger2 logger) {
        geofenceWorker.logger = logger;
    }

    /**
     * The NotificationMapper is held in appUtils; this is the same type ServiceProviderFactory
     * produces.
     */
    public static void injectRepository(BaseWorker geofenceWorker, NotificationMapper repository) {
        geofenceWorker.appUtils = repository;
    }
}
