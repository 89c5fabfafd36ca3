package com.galrator.sdk.locationsdk.factories

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import com.galrator.sdk.locationsdk.receiver.LocationUpdateReceiver
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import com.galrator.sdk.locationsdk.utils.WorkResultException

/**
 * Location requests through the fused location client: the last known location (kept in the
 * preferences), and batched updates delivered to LocationUpdateReceiver.
 */
class LocationFetcher(
    private val context: Context,
    private val client: FusedLocationProviderClient
) : BaseComponent(context) {

    private fun pendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        context, 1, Intent(context, LocationUpdateReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    /** Asks the client for its last location and stores it; fails when there is none. */
    @SuppressLint("MissingPermission")
    fun requestLastLocation(scheduler: Scheduler?): Single<Unit> = Single.create<Unit> { emitter ->
        client.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) {
                    prefManager.lastLocation = location
                    emitter.onSuccess(Unit)
                } else {
                    emitter.onError(WorkResultException("Last Location is NULL"))
                }
            }
            .addOnFailureListener { emitter.onError(it) }
    }.observeOn(scheduler ?: Schedulers.io())

    /** Refreshes the stored last location where the client has one; succeeds without one too. */
    fun provideLastLocation(): Single<Unit> = requestLastLocation(null).onErrorReturn {
        logger.logError(it)
    }

    /**
     * Starts batched updates at the given interval, or at the provisioned interval when it is 0.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(fallBackInterval: Long, backgroundScheduler: Scheduler?): Single<Unit> =
        Single.create<Unit> { emitter ->
            val interval = if (fallBackInterval > 0) fallBackInterval else prefManager.getConfig().locationInterval
            val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, interval)
                .setMaxUpdateDelayMillis(interval * 3)
                .build()
            client.requestLocationUpdates(request, pendingIntent())
                .addOnSuccessListener {
                    prefManager.debugData.locationUpdates = true
                    logger.logInfo(this, "FL0W: START Location Update every $interval ms")
                    emitter.onSuccess(Unit)
                }
                .addOnFailureListener { emitter.onError(it) }
        }.observeOn(backgroundScheduler ?: Schedulers.io())

    /** Stops the updates; nothing is asked of the client when none were requested. */
    fun removeLocationUpdates(scheduler: Scheduler?): Single<Unit> =
        if (!prefManager.debugData.locationUpdates) Single.just(Unit)
        else Single.create<Unit> { emitter ->
            client.removeLocationUpdates(pendingIntent())
                .addOnSuccessListener {
                    prefManager.debugData.locationUpdates = false
                    logger.logInfo(this, "FL0W: REMOVED Location Update")
                    emitter.onSuccess(Unit)
                }
                .addOnFailureListener { emitter.onError(it) }
        }.observeOn(scheduler ?: Schedulers.io())

    /** A location is kept when it is no older than the provisioned maximum age. */
    fun isLocationValid(location: Location): Boolean =
        System.currentTimeMillis() - location.time <= prefManager.getConfig().locationMaxAge &&
                !(location.latitude == 0.0 && location.longitude == 0.0)

    companion object {
        private const val EARTH_RADIUS_METERS = 6371000.0

        /** Great-circle (haversine) distance in metres. */
        @JvmStatic
        fun distanceMeters(lat1: Double, lat2: Double, lon1: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                    Math.sin(dLon / 2) * Math.sin(dLon / 2)
            return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        }
    }
}
