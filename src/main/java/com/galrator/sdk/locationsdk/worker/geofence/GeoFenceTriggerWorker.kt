package com.galrator.sdk.locationsdk.worker.geofence

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.DataPointsHelper
import com.galrator.sdk.locationsdk.factories.GeofenceManager
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import com.galrator.sdk.locationsdk.factories.MotionTracker
import com.galrator.sdk.locationsdk.models.LocationModel
import com.galrator.sdk.locationsdk.network.api.ApiClient
import com.galrator.sdk.locationsdk.worker.BaseWorker
import com.galrator.sdk.locationsdk.worker.api.PushTriggerWorker
import com.google.android.gms.location.Geofence
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Records a geofence entry (event code 7) or exit (8) as a data point. Leaving the outer region
 * plans new geofences around the new position; entering a point of interest hands its triggers
 * to the PushTrigger worker.
 */
internal class GeoFenceTriggerWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @Inject lateinit var geofenceManager: GeofenceManager
    @Inject lateinit var dataPointsHelper: DataPointsHelper
    @Inject lateinit var motionTracker: MotionTracker
    @Inject lateinit var locationFetcher: LocationFetcher
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var gson: Gson

    override fun shouldRetry(): Boolean = false

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectGeoFenceTriggerWorker(this)
        val transition = inputData.getInt("KEY_GEO_FENCE_TRANSITION", -1)
        val fenceIds = inputData.getStringArray("triggeredPoiIds")?.toList() ?: emptyList()
        val location = gson.fromJson(inputData.getString("KEY_LOCATIONS"), LocationModel::class.java).toLocation()
        val entered = transition == Geofence.GEOFENCE_TRANSITION_ENTER
        return dataPointsHelper.addLocation(location, if (entered) 7 else 8).map {
            if (!entered && "OUTER_REGION_GEOFENCE_ID" in fenceIds) {
                prefManager.wasOutside = true
                if (prefManager.isNearbyPoiJobEnabled()) jobManager.scheduleNearbyPoiJob()
            } else if (entered) {
                val triggerIds = dbManager.geofenceQueryDao.getAll()
                    .filter { it.id in fenceIds }
                    .flatMap { it.triggerIds }
                    .distinct()
                if (triggerIds.isNotEmpty() && jobManager.canSchedule()) {
                    val request = OneTimeWorkRequest.Builder(PushTriggerWorker::class.java)
                        .addTag("WORKER_TAG")
                        .setConstraints(jobManager.constraints)
                        .setInputData(Data.Builder().putStringArray("triggeredPoiIds", triggerIds.toTypedArray()).build())
                        .build()
                    jobManager.workManager.enqueueUniqueWork("pushTriggerJob", ExistingWorkPolicy.APPEND_OR_REPLACE, request)
                }
            }
        }
    }
}
