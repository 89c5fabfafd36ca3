/*
 * Converts geofence enter or exit broadcasts into a one-time GeoFenceTriggerWorker job carrying
 * the transition type, the triggering fence request ids and the triggering location as JSON.
 * Errors, null events, other transition types and empty fence lists all end without scheduling.
 */
package com.galrator.sdk.locationsdk.receiver

import android.content.Intent
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.galrator.sdk.locationsdk.models.LocationModel
import com.galrator.sdk.locationsdk.worker.geofence.GeoFenceTriggerWorker
import java.util.concurrent.TimeUnit

internal class PoiFenceBroadcastReceiver : BaseReceiver() {

    public override fun handleIntent(intent: Intent?) {
        logger.logInfo(this, "FL0W: Received GeoFence Trigger")
        // fromIntent can yield null, so a null intent or a null event returns early.
        val geofencingEvent = intent?.let { GeofencingEvent.fromIntent(it) } ?: return
        if (geofencingEvent.hasError()) {
            return
        }
        val geoFenceTransition = geofencingEvent.geofenceTransition
        // A missing fence list returns early as well.
        val triggeringGeoFences = geofencingEvent.triggeringGeofences ?: return

        // Test that the reported transition was of interest.
        if (triggeringGeoFences.isNotEmpty() &&
            (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
        ) {
            val location = geofencingEvent.triggeringLocation
            if (jobManager.canSchedule()) {
                // The worker does not run until the battery is not low.
                val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .build()
                // Request ids are copied in fence order, e.g. fences "a" then "b" give ["a", "b"].
                val poiIds = Array(triggeringGeoFences.size) { triggeringGeoFences[it].requestId }
                val data = Data.Builder()
                    .putInt("KEY_GEO_FENCE_TRANSITION", geoFenceTransition)
                    .putStringArray("triggeredPoiIds", poiIds)
                    .putString("KEY_LOCATIONS", jobManager.gson.toJson(LocationModel(location!!)))
                    .build()
                val request = OneTimeWorkRequest.Builder(GeoFenceTriggerWorker::class.java)
                    .setConstraints(constraints)
                    .addTag("WORKER_TAG")
                    .setInputData(data)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .build()
                // REPLACE cancels any pending "monitorGeoFenceJob" in favour of this newest
                // trigger, unlike the battery job's KEEP; retries use linear 10 s backoff.
                jobManager.workManager.beginUniqueWork("monitorGeoFenceJob", ExistingWorkPolicy.REPLACE, request).enqueue()
                logger.logInfo(jobManager, "FL0W: ==> Scheduled GeoFence Trigger Worker")
            }
        }
    }
}
