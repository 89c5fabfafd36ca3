/*
 * Reacts to activity-transition broadcasts by scheduling one location fetch when any transition
 * event has the still activity type; all other events are ignored.
 */
package com.galrator.sdk.locationsdk.receiver

import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.MotionTracker
import javax.inject.Inject

internal class MotionReceiver : BaseReceiver() {

    @Inject
    lateinit var motionHelper: MotionTracker

    public override fun handleIntent(intent: Intent?) {
        // Relies on the context stored by BaseReceiver.onReceive before handleIntent runs.
        NetworkComponentHolder.getInstance(context).component.injectMotionReceiver(this)
        logger.logInfo(this, "FL0W: Received Motion Sensor")
        // hasResult guards extractResult, so an intent without transition data does nothing.
        if (intent != null && ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            result?.run {
                // The first "still" transition schedules a single location fetch.
                for (event in transitionEvents) {
                    // Only activityType is checked, so both entering and exiting still count;
                    // events [WALKING, STILL, STILL] schedule exactly once because of the break.
                    if (event.activityType == DetectedActivity.STILL) {
                        jobManager.scheduleFetchLocationWorker()
                        break
                    }
                }
            }
        }
    }
}
