package com.galrator.sdk.locationsdk.worker.api

import android.content.Context
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.ConfigRepository
import com.galrator.sdk.locationsdk.factories.GeofenceRepository
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import com.galrator.sdk.locationsdk.models.LocationSnapshot
import com.galrator.sdk.locationsdk.network.api.RequestType
import com.galrator.sdk.locationsdk.network.request.ResponseFilterRequest
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Asks the points-of-interest server for the places near the last location, plans geofences
 * around the nearest of them (and the outer region that holds them all), stores the plan and
 * schedules the geofence job that plots it.
 */
internal class NearbyPoiWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @Inject lateinit var locationFetcher: LocationFetcher
    @Inject lateinit var geofenceRepository: GeofenceRepository
    @Inject lateinit var configRepository: ConfigRepository

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectNearbyPoiWorker(this)
        return configRepository.getEndpointUrl(RequestType.NEARBY_POI)
            .flatMap { url ->
                restApi.postNearbyPoiQuery(url, ResponseFilterRequest(context, prefManager.lastLocation?.let { LocationSnapshot(it) }))
            }
            .flatMap(GeofenceRepository.NearbyPoiMapper(geofenceRepository))
            .flatMap(GeofenceRepository.PoiListFlattener(geofenceRepository))
            .flatMap(GeofenceRepository.PoiToGeofences(geofenceRepository))
            .map(GeofenceRepository.GeofenceReplacer(geofenceRepository))
            .map {
                prefManager.wasOutside = false
                jobManager.scheduleAddGeoFence()
            }
    }
}
