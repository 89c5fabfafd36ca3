/*
 * Re-registers all stored geofences when the resolved job name is poiFenceJob. It first waits for
 * a last known location, then resolves the job name. The other handled names schedule follow-up
 * work and end the run as a failure. Otherwise stored fences are loaded, current registrations are
 * removed, and GeofenceManager helpers map, build and add the new requests.
 */
package com.galrator.sdk.locationsdk.worker.geofence

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.GeofenceManager
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import com.galrator.sdk.locationsdk.utils.WorkResultException
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class AddGeoFenceWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    // add fences for the POI flow; other job names fail the chain

    @Inject
    lateinit var geoFenceHelper: GeofenceManager

    @Inject
    lateinit var locationHelper: LocationFetcher

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(applicationContext).component.injectAddGeoFenceWorker(this)
        // The location value is discarded, so this step only delays the chain until a location is
        // provided.
        return locationHelper
            .provideLastLocation()
            .flatMap {
                geoFenceHelper.resolveJobName() // get the job name
            }
            .flatMap { jobName ->
                Single.create<Unit> {
                    // A name matching no branch calls neither onSuccess nor onError, so this
                    // Single never emits and later steps never run.
                    when (jobName) {
                        "poiFenceJob" -> {
                            it.onSuccess(Unit)
                            // mark job success
                        }
                        "nearbyPoiJob" -> {
                            if (prefManager.isUsefulAreaEnabled()) {
                                jobManager.scheduleNearbyPoiJob()
                            }
                            // The nearby job is scheduled only when that pref is on, but the run
                            // fails either way.
                            it.onError(WorkResultException(jobName, ListenableWorker.Result.failure()))
                        }
                        "fetchLocationWorker" -> {
                            // fire another fetch worker
                            jobManager.scheduleFetchLocationWorker()
                            it.onError(WorkResultException(jobName, ListenableWorker.Result.failure()))
                        }
                    }
                }
            }
            .flatMap {
                // load all stored geofences
                dbManager.getAllGeoFences()
            }
            .flatMap { geoFences ->
                geoFenceHelper.removeGeofences(backgroundScheduler).map {
                    geoFences
                }
            }
            .flatMap {
                Single.just(it).map(GeofenceManager.GeofenceMapper(geoFenceHelper))
            }
            .flatMap { geoFenceBatches ->
                Single
                    .just(geoFenceBatches)
                    .map(GeofenceManager.GeofenceRequestBuilder(geoFenceHelper))
                    .flatMap(GeofenceManager.GeofenceAdder(geoFenceHelper, backgroundScheduler))
                    .map(GeofenceManager.PlotCompleteMapper(geoFenceHelper))
            }
    }
}
