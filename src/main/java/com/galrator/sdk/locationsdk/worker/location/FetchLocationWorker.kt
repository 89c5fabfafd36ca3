/*
 * Stops motion updates, then asks for the last known location, and on success schedules a further
 * location-update job through the job manager. Any error along that chain, including one thrown
 * while scheduling, is replaced by a request for continuous location updates with a zero fallback
 * interval.
 */
package com.galrator.sdk.locationsdk.worker.location

import android.content.Context
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import com.galrator.sdk.locationsdk.factories.MotionTracker
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

internal class FetchLocationWorker constructor(context: Context,
                                               workerParameters: WorkerParameters)
    : BaseWorker(context, workerParameters) {

    @Inject
    lateinit var locationHelper: LocationFetcher

    @Inject
    lateinit var activityHelper: MotionTracker

    override fun doWork(): Single<Unit> {
        // Injection has to run before the chain is built, because the lateinit helpers are read
        // right away.
        NetworkComponentHolder.getInstance(context).component.injectFetchLocationWorker(this)
        return activityHelper.removeMotionUpdates(backgroundScheduler)
                .flatMap {
                    locationHelper.requestLastLocation(backgroundScheduler)
                }
                .doOnSuccess {
                    BackgroundWorkScheduler.requestLocationUpdate(jobManager)
                }
                .onErrorResumeNext {
                    locationHelper.requestLocationUpdates(fallBackInterval = 0L,
                            backgroundScheduler = backgroundScheduler)
                }
    }
}
