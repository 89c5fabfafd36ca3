package com.galrator.sdk.locationsdk.database

import android.content.Context
import android.location.Location
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galrator.sdk.locationsdk.LocationSDK
import com.galrator.sdk.locationsdk.models.LocationModel
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import com.galrator.sdk.locationsdk.worker.ActivityWorker
import com.galrator.sdk.locationsdk.worker.api.NearbyPoiWorker
import com.galrator.sdk.locationsdk.worker.geofence.AddGeoFenceWorker
import com.galrator.sdk.locationsdk.worker.location.FetchLocationWorker
import com.galrator.sdk.locationsdk.worker.location.LocationUpdateWorker
import com.galrator.sdk.locationsdk.worker.utils.PingWorker
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * Enqueues the SDK's workers through WorkManager, each under its unique job name and the shared
 * worker tag, and cancels them all when the SDK stops.
 */
class BackgroundWorkScheduler(
    private val context: Context,
    private val logger: Logger2,
    val gson: Gson,
    val prefManager: PrefManager,
    private val backgroundTimeTracker: BackgroundTimeTracker
) {

    val workManager: WorkManager
        get() = WorkManager.getInstance(context)

    val constraints: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * Work is scheduled only while the SDK is enabled, provisioning leaves it active and the user's
     * consent (the SDK's consent check) allows collection.
     */
    fun canSchedule(): Boolean =
        prefManager.getBoolean("KEY_LOCATION_SDK_ENABLE") && prefManager.getConfig().isActive == 1
                && LocationSDK.getInstance(context).cmpHelper.hasConsent()

    private fun enqueue(name: String, request: OneTimeWorkRequest.Builder, policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE) {
        if (!canSchedule()) return
        workManager.enqueueUniqueWork(
            name, policy,
            request.addTag("WORKER_TAG")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .build()
        )
        logger.logInfo(this, "FL0W: ==> Scheduled $name")
    }

    fun scheduleActivityWorker() = enqueue("activityJob", OneTimeWorkRequest.Builder(ActivityWorker::class.java), ExistingWorkPolicy.KEEP)

    fun scheduleFetchLocationWorker() = enqueue("fetchLocationWorker", OneTimeWorkRequest.Builder(FetchLocationWorker::class.java))

    fun scheduleNearbyPoiJob() = enqueue(
        "nearbyPoiJob",
        OneTimeWorkRequest.Builder(NearbyPoiWorker::class.java).setConstraints(constraints)
    )

    fun scheduleAddGeoFence() = enqueue("poiFenceJob", OneTimeWorkRequest.Builder(AddGeoFenceWorker::class.java))

    fun schedulePing() = enqueue("pingJob", OneTimeWorkRequest.Builder(PingWorker::class.java)
        .setInitialDelay(prefManager.getConfig().locationInterval, TimeUnit.MILLISECONDS))

    /** Hands a batch of locations to the LocationUpdate worker, as LocationModel JSON strings. */
    fun scheduleLocationUpdate(locations: List<Location>) {
        val json = locations.map { gson.toJson(LocationModel(it)) }.toTypedArray()
        enqueue(
            "locationUpdateJob",
            OneTimeWorkRequest.Builder(LocationUpdateWorker::class.java)
                .setInputData(Data.Builder().putStringArray("KEY_LOCATIONS", json).build()),
            ExistingWorkPolicy.APPEND_OR_REPLACE
        )
    }

    /** Reschedules the keep-alive ping after a worker ran. */
    fun rescheduleWorkers() = schedulePing()

    fun cancelWork() {
        workManager.cancelAllWorkByTag("WORKER_TAG")
        workManager.cancelUniqueWork("provisioningJob")
        workManager.cancelUniqueWork("pushDataPointWorker")
        logger.logInfo(this, "FL0W: Cancelled all work")
    }

    companion object {
        /** After a fresh location is known, the geofence job decides what runs next. */
        @JvmStatic
        fun requestLocationUpdate(jobManager: BackgroundWorkScheduler) = jobManager.scheduleAddGeoFence()
    }
}
