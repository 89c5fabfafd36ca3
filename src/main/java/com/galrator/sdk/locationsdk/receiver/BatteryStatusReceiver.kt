/*
 * Turns each battery broadcast into a one-time BatteryStatusWorker job, passing the intent's
 * action string as KEY_BATTERY_STATUS input, but only when the scheduler reports it can schedule.
 */
package com.galrator.sdk.locationsdk.receiver

import android.content.Intent
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import com.galrator.sdk.locationsdk.worker.BatteryStatusWorker
import java.util.concurrent.TimeUnit

internal class BatteryStatusReceiver : BaseReceiver() {

    public override fun handleIntent(intent: Intent?) {
        logger.logInfo(this, "FL0W: Received Battery Status")
        intent?.action?.also {
            if (jobManager.canSchedule()) {
                val request = OneTimeWorkRequest.Builder(BatteryStatusWorker::class.java)
                    .setInputData(Data.Builder().putString("KEY_BATTERY_STATUS", it).build())
                    .addTag("WORKER_TAG")
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .build()
                // KEEP leaves an existing pending or running "batteryStatusJob" in place and drops
                // this request, so a burst of broadcasts yields one job; failed runs retry with
                // linear 10 s backoff.
                jobManager.workManager.enqueueUniqueWork("batteryStatusJob", ExistingWorkPolicy.KEEP, request)
                logger.logInfo(jobManager, "FL0W: ==> Scheduled Battery Status Worker")
            }
        }
    }
}
