/*
 * Turns the triggered POI ids in the work input into trigger reports sent to the backend. The
 * chain loads the stored frequency record for each id and decides whether this firing passes its
 * limit. Each record with a matching activity row is saved and gets a report queued. App-delivered
 * triggers that pass are also posted on the bus. The work finishes once every queued report has
 * emitted.
 */
package com.galrator.sdk.locationsdk.worker.api

import android.content.Context
import androidx.work.WorkerParameters
import com.hwangjr.rxbus.Bus
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerFrequency
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import com.galrator.sdk.locationsdk.network.request.TriggerRequest
import com.galrator.sdk.locationsdk.utils.NotificationMapper
import com.galrator.sdk.locationsdk.utils.WorkResultException
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PushTriggerWorker(context: Context, val workerParameters: WorkerParameters)
    : BaseWorker(context, workerParameters) {

    @Inject
    lateinit var bus: Bus

    @Inject
    lateinit var locationHelper: LocationFetcher

    override fun shouldRetry(): Boolean {
        return false
    }

    override fun doWork(): Single<Unit> {
        // Injection has to happen before the chain runs because bus is lateinit and is read inside
        // it.
        NetworkComponentHolder.getInstance(applicationContext).component.injectPushTriggerWorker(this)
        return Single
            .just(workerParameters.inputData)
            .flatMap { data ->
                Single.create<List<TriggerFrequency>> {
                    // A missing key gives null and fails with Trigger Ids Empty, but an empty
                    // array is not null and still reaches the lookup.
                    val triggerIds = data.getStringArray("triggeredPoiIds")?.toList()
                    if (triggerIds != null) {
                        // look up the stored frequencies of the triggered ids
                        val frequencies = dbManager.locationDao.getFrequenciesByIds(triggerIds)
                        when {
                            frequencies.isNotEmpty() -> it.onSuccess(frequencies)
                            else -> it.onError(WorkResultException("Trigger Frequency Not Found"))
                        }
                    } else {
                        it.onError(WorkResultException("Trigger Ids Empty"))
                    }
                }
            }
            .flatMap { frequencies ->
                Single.create<List<Single<Unit>>> {
                    val singles = mutableListOf<Single<Unit>>()

                    // A non-null cachedFlag is used as is. Records never fired before
                    // (lastTimestamp 0 or less) or with no configured duration are consumed and
                    // pass.
                    frequencies.forEach { trigger ->
                        val passed = trigger.cachedFlag
                            ?: when {
                                trigger.lastTimestamp > 0 -> {
                                    val configSeconds = trigger.currentFrequency.duration
                                    if (configSeconds > 0) {
                                        // Remaining window: with duration 600 s and 200 000 ms
                                        // elapsed since lastTimestamp, this is 600 000 - 200 000 =
                                        // 400 000 ms.
                                        val diffMillis = TimeUnit.SECONDS.toMillis(configSeconds) -
                                                (System.currentTimeMillis() - trigger.lastTimestamp)
                                        when {
                                            // Inside the window, it restarts from now with 400 s
                                            // left and spends one use, so a count of 1 becomes 0
                                            // and passes, while 0 becomes -1 and is refused.
                                            diffMillis > 0 -> {
                                                trigger.lastTimestamp = System.currentTimeMillis()
                                                trigger.currentFrequency.duration = TimeUnit.MILLISECONDS.toSeconds(diffMillis)
                                                trigger.currentFrequency.count -= 1
                                                trigger.currentFrequency.count >= 0 // if the count is negative, do not allow it
                                            }
                                            else -> trigger.consume().let { true }
                                        }
                                    } else {
                                        trigger.consume().let { true }
                                    }
                                }
                                else -> trigger.consume().let { true }
                            }

                        // Records with no matching activity row are neither saved nor reported,
                        // and if none match, the step fails with Trigger Frequency Limit Reached.
                        val triggersFoundFromFrequency = dbManager.activityDao.getById(trigger.id)
                        if (triggersFoundFromFrequency.isNotEmpty()) {
                            // if there are multiple triggers with the same id, just send one alert
                            triggersFoundFromFrequency.first().let {
                                dbManager.locationDao.update(trigger)
                                // A report is queued even when passed is false, since passed
                                // travels in the request. A failed post becomes a success that
                                // subtracts one from triggerSent, so one failure does not fail the
                                // zip.
                                singles.add(restApi.postReport(prefManager.getConfig().getEndpoints().getTriggerUrl(), TriggerRequest(context, it, passed))
                                    .onErrorResumeNext {
                                        Single.fromCallable { debugData.triggerSent -= 1 }
                                    }
                                )
                                if (it.deliveryType == Trigger.DeliveryType.APP && passed) {
                                    logger.logInfo(this, "FL0W: Sent App Trigger Id: ${it.id}")
                                    logger.logVerbose(this, "Trigger Sent", true)
                                    bus.post("com.gt.sdk.topic.poiFenceRegion", NotificationMapper.toMap(it.notificationEvent))
                                }
                                if (passed) {
                                    // This runs while the chain is built, before the report is
                                    // sent, and the error path above subtracts it again.
                                    debugData.triggerSent += 1
                                }
                            }
                        }
                    }
                    when {
                        singles.isNotEmpty() -> it.onSuccess(singles)
                        else -> it.onError(WorkResultException("Trigger Frequency Limit Reached"))
                    }
                }
            }
            .flatMap {
                // Emits Unit once every queued report has emitted, and the step above keeps an
                // empty list from reaching here.
                Single.zip(it) {}
            }
    }
}
