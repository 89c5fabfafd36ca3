package com.galrator.sdk.locationsdk.factories

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler
import com.galrator.sdk.locationsdk.database.GeofenceRepository
import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.db.entity.Geofence
import com.galrator.sdk.locationsdk.receiver.PoiFenceBroadcastReceiver
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.hwangjr.rxbus.Bus
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.android.gms.location.Geofence as PlayGeofence

/**
 * Plots the planned geofences (the points of interest and the outer region around them) with the
 * geofencing client, removes them, and decides which job comes next.
 */
class GeofenceManager(
    private val context: Context,
    val prefManager: PrefManager,
    val storage: GeofenceRepository,
    val jobManager: BackgroundWorkScheduler,
    private val bus: Bus,
    val logger: Logger2,
    private val client: GeofencingClient
) {

    private fun pendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        context, 2, Intent(context, PoiFenceBroadcastReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    /** Removes the plotted geofences; nothing is asked of the client when none are plotted. */
    fun removeGeofences(scheduler: Scheduler?): Single<Unit> =
        if (prefManager.getGeoFences().isEmpty()) Single.just(Unit)
        else Single.create<Unit> { emitter ->
            client.removeGeofences(pendingIntent())
                .addOnSuccessListener {
                    prefManager.updateGeofenceSet(mutableSetOf())
                    prefManager.debugData.geoFenceList = null
                    logger.logInfo(this, "FL0W: REMOVED GeoFences")
                    emitter.onSuccess(Unit)
                }
                .addOnFailureListener { emitter.onError(it) }
        }.observeOn(scheduler ?: Schedulers.io())

    /**
     * The job that comes next: a location fetch while no location is known, a points-of-interest
     * lookup while no geofences are planned or the user left the outer region, else plotting.
     */
    fun resolveJobName(): Single<String> = Single.fromCallable {
        when {
            prefManager.lastLocation == null -> "fetchLocationWorker"
            prefManager.wasOutside || storage.geofenceQueryDao.getAll().isEmpty() -> "nearbyPoiJob"
            else -> "poiFenceJob"
        }
    }

    /** Schedules the job that resolveJobName names. */
    fun validateAndSchedule(): Single<Unit> = resolveJobName().map {
        when (it) {
            "fetchLocationWorker" -> jobManager.scheduleFetchLocationWorker()
            "nearbyPoiJob" -> if (prefManager.isNearbyPoiJobEnabled()) jobManager.scheduleNearbyPoiJob()
            else -> jobManager.scheduleAddGeoFence()
        }
        Unit
    }

    /** Planned geofences to the client's geofences, entered and exited both. */
    class GeofenceMapper(private val manager: GeofenceManager) : Function<List<Geofence>, List<PlayGeofence>> {
        override fun apply(geofences: List<Geofence>): List<PlayGeofence> = geofences.map {
            PlayGeofence.Builder()
                .setRequestId(it.id)
                .setCircularRegion(it.latitude, it.longitude, it.radius)
                .setExpirationDuration(PlayGeofence.NEVER_EXPIRE)
                .setTransitionTypes(PlayGeofence.GEOFENCE_TRANSITION_ENTER or PlayGeofence.GEOFENCE_TRANSITION_EXIT)
                .build()
        }
    }

    class GeofenceRequestBuilder(private val manager: GeofenceManager) : Function<List<PlayGeofence>, GeofencingRequest> {
        override fun apply(geofences: List<PlayGeofence>): GeofencingRequest = GeofencingRequest.Builder()
            .setInitialTrigger(0)
            .addGeofences(geofences)
            .build()
    }

    class GeofenceAdder(private val manager: GeofenceManager, private val scheduler: Scheduler) :
        Function<GeofencingRequest, Single<GeofencingRequest>> {
        @SuppressLint("MissingPermission")
        override fun apply(request: GeofencingRequest): Single<GeofencingRequest> = Single.create<GeofencingRequest> { emitter ->
            manager.client.addGeofences(request, manager.pendingIntent())
                .addOnSuccessListener { emitter.onSuccess(request) }
                .addOnFailureListener { emitter.onError(it) }
        }.observeOn(scheduler)
    }

    /** Records the plotted geofence ids once the client accepted them. */
    class PlotCompleteMapper(private val manager: GeofenceManager) : Function<GeofencingRequest, Unit> {
        override fun apply(request: GeofencingRequest) {
            manager.prefManager.updateGeofenceSet(request.geofences.map { it.requestId }.toMutableSet())
            manager.prefManager.wasOutside = false
            manager.prefManager.debugData.geoFenceList = manager.storage.geofenceQueryDao.getAll()
            manager.logger.logInfo(manager, "FL0W: PLOTTED ${request.geofences.size} GeoFences")
        }
    }
}
