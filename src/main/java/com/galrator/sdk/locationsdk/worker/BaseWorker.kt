package com.galrator.sdk.locationsdk.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.galrator.sdk.locationsdk.database.BackgroundTimeTracker
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler
import com.galrator.sdk.locationsdk.database.GeofenceRepository
import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.models.DebugData
import com.galrator.sdk.locationsdk.network.LocationApi
import com.galrator.sdk.locationsdk.utils.NotificationMapper
import com.galrator.sdk.locationsdk.utils.WorkResultException
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

/**
 * The SDK's workers: each gives its job as a Single from doWork, run on WorkManager's background
 * executor. Success ends the work; a WorkResultException ends it with the result it carries; any
 * other error asks for a retry when shouldRetry allows, else fails.
 */
abstract class BaseWorker(val context: Context, workerParameters: WorkerParameters) :
    ListenableWorker(context, workerParameters) {

    @Inject lateinit var bgActivityManager: BackgroundTimeTracker
    @Inject lateinit var prefManager: PrefManager
    @Inject lateinit var logger: Logger2
    @Inject lateinit var dbManager: GeofenceRepository
    @Inject internal lateinit var appUtils: NotificationMapper
    @Inject lateinit var jobManager: BackgroundWorkScheduler
    @Inject internal lateinit var restApi: LocationApi
    @Inject lateinit var debugData: DebugData

    val backgroundScheduler: Scheduler by lazy { Schedulers.from(backgroundExecutor) }

    abstract fun doWork(): Single<Unit>

    open fun shouldRetry(): Boolean = true

    override fun startWork(): ListenableFuture<Result> {
        val completer = SettableFuture.create<Result>()
        val disposable = Single.defer { doWork() }
            .subscribeOn(backgroundScheduler)
            .subscribe({ completer.set(Result.success()) }, { e ->
                if (::logger.isInitialized) logger.logInfo(this, "FL0W: ${javaClass.simpleName} ended: ${e.message}")
                completer.set(
                    when {
                        e is WorkResultException -> e.result
                        shouldRetry() -> Result.retry()
                        else -> Result.failure()
                    }
                )
            })
        completer.addListener({ if (completer.isCancelled) disposable.dispose() }, { it.run() })
        return completer
    }
}
