/*
 * Tracks whether the app is in the foreground by reacting to start and stop events from whichever
 * Lifecycle it is added to. Each event first updates the shared DeviceInfoModel and then queues an
 * app-status data point through DataPointsHelper on the io scheduler, adding the subscription to
 * disposables. Dependencies are injected in init, so they are ready before any event arrives.
 */
package com.galrator.sdk.locationsdk

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.DataPointsHelper
import com.galrator.sdk.locationsdk.models.DeviceInfoModel
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import javax.inject.Inject

/**
 * Responsibility: Observe App Life Cycle and persist app_status to dataPoints
 * Dependencies:Lifecycle
 */
internal class AppLifecycleObserver(context: Context) : LifecycleObserver {

    @Inject lateinit var jobManager: BackgroundWorkScheduler
    @Inject lateinit var logger: Logger2
    @Inject lateinit var deviceInfoModel: DeviceInfoModel
    @Inject lateinit var dataPointsHelper: DataPointsHelper

    internal val disposables = CompositeDisposable()

    init {
        // Injection has to happen here in init, because the lateinit fields above throw if an
        // event fires before they are set.
        NetworkComponentHolder.getInstance(context).component.injectAppLifecycleObserver(this)
    }

    fun insertDataPoints(appStatus: Int) {
        // The error handler logs and swallows failures, so a failed insert never reaches RxJava's
        // global error handler. The insert work runs on an io thread rather than on the caller's
        // thread.
        val disposable =
                dataPointsHelper.insertDataPoints(appStatus = appStatus).subscribeOn(Schedulers.io())
                        .subscribe({}, {logger.logError(it)})
        disposables.add(disposable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        deviceInfoModel.inForeground = false
        // app status for background
        insertDataPoints(4)
        logger.logInfo(this,"FL0W: OnLifecycleEvent onBackground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        deviceInfoModel.inForeground = true
        val calendar = Calendar.getInstance()
        // Recorded before the insert is queued, as epoch milliseconds taken from the current
        // Calendar time.
        deviceInfoModel.lastForegroundTimestamp = calendar.timeInMillis
        // app status for foreground
        insertDataPoints(3)
        logger.logInfo(this,"FL0W: OnLifecycleEvent onForeground")
    }
}
