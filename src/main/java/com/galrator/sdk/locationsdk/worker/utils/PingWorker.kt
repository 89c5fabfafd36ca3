/*
 * Refreshes the last known location, reschedules the workers once that succeeds, then asks the
 * geofence helper which job name applies and acts on it. The name decides the worker's outcome.
 * fetchLocationWorker and nearbyPoiJob schedule their job where allowed and end with a
 * WorkResultException carrying a failure Result. poiFenceJob and any other name succeed.
 */
package com.galrator.sdk.locationsdk.worker.utils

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

internal class PingWorker constructor(context: Context,
                                      workerParameters: WorkerParameters)
    : BaseWorker(context, workerParameters) {

    @Inject
    lateinit var locationHelper: LocationFetcher

    @Inject
    lateinit var geoFenceHelper: GeofenceManager

    /**
     * Reschedule all workers in this method call
     */
    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectPingWorker(this)
        return locationHelper.requestLastLocation(backgroundScheduler)
                .doAfterSuccess { jobManager.rescheduleWorkers() }
                .flatMap { geoFenceHelper.resolveJobName() }
                .flatMap {
                    Single.create<Unit> { emitter ->
                        when (it) {

                            "fetchLocationWorker" -> {
                                jobManager.scheduleFetchLocationWorker()
                                emitter.onError(WorkResultException(it, ListenableWorker.Result.failure()))
                            }

                            "nearbyPoiJob" -> {
                                (prefManager.isNearbyPoiJobEnabled()).apply {
                                    if (this) {
                                        jobManager.scheduleNearbyPoiJob()
                                    }
                                    emitter.onError(WorkResultException(it, ListenableWorker.Result.failure()))
                                }
                            }

                            "poiFenceJob" -> {
                                emitter.onSuccess(Unit)
                            }
                        }
                        // Every name reaches this line. The emitter ignores it when onError or
                        // onSuccess already ran above, so it only sets the result for unmatched
                        // names.
                        emitter.onSuccess(Unit)
                    }
                }
    }
}
