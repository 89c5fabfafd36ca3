/*
 * Registers and unregisters Activity Recognition transition updates, delivered by broadcast to
 * MotionReceiver, and wraps the Play Services Tasks as RxJava Singles. startMotionUpdates runs
 * removeMotionUpdates first and only then requests new transitions, so a repeated start replaces
 * the registration. When the permission is missing, it schedules the fetch-location worker
 * instead. The request and the removal share one cached PendingIntent, which a successful removal
 * clears, and success on either path writes the motionTracker flag on DebugData.
 */
package com.galrator.sdk.locationsdk.factories

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.galrator.sdk.locationsdk.database.PermissionChecker2
import com.galrator.sdk.locationsdk.models.DebugData
import com.galrator.sdk.locationsdk.receiver.MotionReceiver
import com.galrator.sdk.locationsdk.utils.WorkResultException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Responsibility:
 * Track Motion
 * Start/Stop Updates based on the Activity Recognition permission
 */
@Suppress("unused")
internal class MotionTracker(
    private val context: Context,
    private val debugData: DebugData,
    private val permissionManager: PermissionChecker2
) : BaseComponent(context) {
    /**
     * Shared by request and removal so that both target the same registration; reset to null only
     * after a removal succeeds.
     */
    private var pendingIntent: PendingIntent? = null
    private val client = ActivityRecognition.getClient(context)

    private fun getPendingIntent(): PendingIntent {
        // Request code 0 with FLAG_UPDATE_CURRENT resolves to the same broadcast each time. From
        // Android 12 a mutability flag is mandatory, and FLAG_MUTABLE lets the system add the
        // transition result to the intent.
        return pendingIntent ?: PendingIntent.getBroadcast(
            context, 0,
            Intent(context, MotionReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        ).also { pendingIntent = it }
    }

    /**
     * With the permission granted, the removal must succeed before the new request is made; if the
     * removal fails, its error ends the Single and no request is sent.
     */
    @SuppressLint("MissingPermission")
    fun startMotionUpdates(scheduler: Scheduler): Single<Unit> {
        // The map runs on each subscription rather than at call time, so every subscriber
        // schedules the worker once and then receives Unit.
        return if (!permissionManager.isActivityRecognitionGranted()) {
            Single.just(0).map {
                jobManager.scheduleFetchLocationWorker()
                Unit
            }
        } else removeMotionUpdates(scheduler).flatMap(StartUpdatesFunction(scheduler))
    }

    /**
     * Without the permission, this succeeds at once without calling the client and leaves the
     * cached intent and DebugData unchanged. Otherwise the Task calls start on the main thread,
     * and results move to the given scheduler, or to io when it is null.
     */
    @SuppressLint("MissingPermission")
    fun removeMotionUpdates(scheduler: Scheduler?) = if (!permissionManager.isActivityRecognitionGranted()) {
        Single.just(Unit)
    } else Single.create(RemoveUpdatesOnSubscribe())
            .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(scheduler ?: Schedulers.io())


    private inner class StartUpdatesFunction(private val scheduler: Scheduler) : Function<Unit, Single<Unit>> {
        @Suppress("DEPRECATION")
        @SuppressLint("MissingPermission")
        override fun apply(t: Unit): Single<Unit> {
            // The Unit from the removal is ignored; this Single only issues the request.
            return Single.create(RequestTransitionsOnSubscribe())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(scheduler)

        }

        private inner class RequestTransitionsOnSubscribe : SingleOnSubscribe<Unit> {
            override fun subscribe(emitter: SingleEmitter<Unit>) {
                // Only STILL enter and exit transitions are requested, so MotionReceiver hears
                // when the device becomes still and when it stops being still.
                val transactions: MutableList<ActivityTransition> = mutableListOf()

                val ent = ActivityTransition.Builder()
                    .setActivityType(DetectedActivity.STILL)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
                transactions.add(ent)
                val exit = ActivityTransition.Builder()
                    .setActivityType(DetectedActivity.STILL)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                    .build()
                transactions.add(exit)
                // Here getPendingIntent builds a fresh intent, because the removal that preceded
                // this step cleared the cache.
                val task = client.requestActivityTransitionUpdates(ActivityTransitionRequest(transactions), getPendingIntent())
                // A completed Task reports one of success, failure or cancellation, so the emitter
                // gets at most one terminal event; a cancellation is turned into a
                // WorkResultException.
                task.addOnSuccessListener(RequestTransitionsSuccessListener(task, emitter))
                task.addOnFailureListener { e -> emitter.onError(e) }
                task.addOnCanceledListener { emitter.onError(WorkResultException("Request Activity Recognition Cancelled")) }
            }

            inner class RequestTransitionsSuccessListener(private val task: Task<*>,
                                                          private val emitter: SingleEmitter<Unit>
            ):
                OnSuccessListener<Any> {
                override fun onSuccess(result: Any?) {
                    logger.logInfo(task, "FL0W: START Motion Update")
                    // Set only after registration succeeds; this flag is among the values
                    // DataProviders restores into DebugData on startup.
                    debugData.motionTracker = true
                    emitter.onSuccess(Unit)
                }
            }
        }

    }

    private inner class RemoveUpdatesOnSubscribe : SingleOnSubscribe<Unit> {
        override fun subscribe(emitter: SingleEmitter<Unit>) {
            val task = client.removeActivityTransitionUpdates(getPendingIntent())
            task.addOnSuccessListener(RemoveUpdatesSuccessListener(task, emitter))
            task.addOnFailureListener { e -> emitter.onError(e) }
            task.addOnCanceledListener { emitter.onError(WorkResultException("Remove Activity Recognition Cancelled")) }
        }

        inner class RemoveUpdatesSuccessListener(
            private val task: Task<*>,
            private val emitter: SingleEmitter<Unit>
        ): OnSuccessListener<Any> {
            override fun onSuccess(result: Any?) {
                pendingIntent = null
                logger.logInfo(task, "FL0W: REMOVED Motion Update")
                debugData.motionTracker = false
                emitter.onSuccess(Unit)
            }
        }
    }
}
