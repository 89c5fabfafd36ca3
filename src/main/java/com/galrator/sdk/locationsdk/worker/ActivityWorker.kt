package com.galrator.sdk.locationsdk.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.MotionTracker
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/** Starts the motion (activity transition) updates; without that permission it fetches a location instead. */
internal class ActivityWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @Inject lateinit var activityHelper: MotionTracker

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectActivityWorker(this)
        return activityHelper.startMotionUpdates(backgroundScheduler)
    }
}
