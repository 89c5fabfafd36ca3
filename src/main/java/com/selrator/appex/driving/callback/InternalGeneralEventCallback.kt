/*
 * Receives driving-engine callbacks and republishes them to TripEvent observers, converting each
 * engine bean through Converters before passing it to notify. Errors first go through handleError,
 * which can shut the engine down and refresh the token before observers hear of the error. When a
 * trip's final save arrives, a coroutine waits AD_ID_UPDATE_INTERVAL and then pushes the stored ad
 * id into the engine. Any failure in that update is sent back through onError. The class also
 * builds the id for each new trip.
 */
package com.selrator.appex.driving.callback

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.driving.TripEvent
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.extension.generateRandomString
import com.selrator.appex.core.observable.BaseObservableImpl
import com.selrator.coreEngine.beans.DEMError
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * In this class the scope is used to launch the delayed ad id update, and exceptionManager
 * receives exceptions caught here; both override members of BaseObservableImpl.
 */
internal class InternalGeneralEventCallback(private val drivingEngine: ArityDriving,
                                            private val sessionStore: SessionStore,
                                            private val tokenRefreshManager: TokenRefreshManager,
                                            override val exceptionManager: ExceptionManager,
                                            override val scope: CoroutineScope = CoroutineScope(
                                                Dispatchers.Default)) : DEMDrivingEngineManager.EventListener, BaseObservableImpl<TripEvent>() {

    private val utcTimezone: TimeZone = TimeZone.getTimeZone("UTC")
    /**
     * The pattern renders year through milliseconds as 17 digits in UTC, whatever the device's
     * zone, so ids from different devices share one time base.
     */
    private val formatter: SimpleDateFormat =
        SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).apply {
            this.timeZone = utcTimezone
        }

    /**
     * Runs onComplete in every case, including a null error, but only after the shutdown and token
     * refresh when the code matches.
     */
    private fun handleError(error: DEMError?, onComplete: () -> Unit) {
        // Error code 40002: shut the engine down and refresh the token
        if (error?.errorCode == 40002) {
            drivingEngine.shutdown()
            tokenRefreshManager.refreshToken()
        }
        onComplete()
    }

    /**
     * Returns null when no ad id is stored. Empty or blank ids are skipped silently, and
     * exceptions are reported instead of thrown.
     */
    private fun updateAdId(): Unit? {
        return try {
            val adId = sessionStore.fetchAdId() ?: return null

            if (adId.isNotEmpty() && adId.isNotBlank()) {
                // The engine refuses the update during a trip, so a trip that starts within the
                // delay after the previous one ends turns the update into an error.
                if (!drivingEngine.isInTrip()) {
                    if (!drivingEngine.updateAdId(adId)) {
                        // These errors go through onError, so they pass handleError and reach
                        // observers as trip errors.
                        val demError = DEMError("ErrorAdIdUpdate", -1,
                            "Failed to update the driving engine with ad id: $adId")
                        onError(demError)
                    }
                } else {
                    val demError = DEMError("ErrorAdIdUpdate", -1,
                        "Cannot update Ad Id while driving engine is recording a trip")
                    onError(demError)
                }
            }
            Unit
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun onAccelerationDetected(event: DEMEventInfo) {
        notify(Converters.from(event)) { onAccelerationDetected(it) }
    }

    override fun onBrakingDetected(event: DEMEventInfo) {
        notify(Converters.from(event)) { onBrakingDetected(it) }
    }

    override fun onCollisionDetected(event: DEMEventInfo) {
        notify(Converters.from(event)) { onCollisionDetected(it) }
    }

    override fun onEndOfSpeedingDetected(event: DEMEventInfo) {
        notify(Converters.from(event)) { onSpeedingEndDetected(it) }
    }

    /**
     * Observers are notified only through handleError's onComplete, which means after any shutdown
     * and token refresh.
     */
    override fun onError(error: DEMError) {
        handleError(error) {
            notify(Converters.from(error)) { onTripError(it) }
        }
    }

    override fun onGpsAccuracyChangeDetected(accuracy: Int) {
        notify(accuracy) { onGPSAccuracyChanged(it) }
    }

    override fun onInterruptedTripFound(trip: DEMTripInfo) {
        notify(Converters.from(trip)) { onTripInterrupted(it) }
    }

    override fun onInvalidTripRecordingStopped(trip: DEMTripInfo) {
        notify(Converters.from(trip)) { onTripInvalid(it) }
    }

    override fun onRequestMetaData(): String {
        return ""
    }

    override fun onSpeedingDetected(event: DEMEventInfo) {
        notify(Converters.from(event)) { onSpeedingDetected(it) }
    }

    override fun onStartOfSpeedingDetected(event: DEMEventInfo) {
        notify(Converters.from(event)) { onSpeedingStartDetected(it) }
    }

    override fun onTripInformationSaved(trip: DEMTripInfo, isFinalEvent: Boolean) {
        notify(Converters.from(trip, isFinalEvent)) { onTripSaved(it) }

        // Only the final save of a trip schedules the ad id update. The delay runs on the scope
        // and does not block this callback.
        if (isFinalEvent) {
            scope.launch {
                delay(AD_ID_UPDATE_INTERVAL)
                updateAdId()
            }
        }
    }

    override fun onTripRecordingResumed(tripId: String?) {
        notify(tripId ?: "") { onTripResumed(it) }
    }

    override fun onTripRecordingStarted(): String? {
        // Trip id: UTC timestamp followed by 50 random characters
        return try {
            // With the 50 random characters, each id is 67 characters long, or null if building it
            // throws.
            val uniqueTripId = formatter.format(Date())
            "$uniqueTripId${generateRandomString(50, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789")}"
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            null
        }
    }

    override fun onTripRecordingStopped() {
        notify { onTripStop() }
    }

    override fun onTripRecordingStarted(trip: DEMTripInfo) {
        notify(Converters.from(trip)) { onTripStart(it) }
    }

    companion object {
        /**
         * Used as milliseconds by delay, so the ad id update runs five seconds after the final
         * save.
         */
        const val AD_ID_UPDATE_INTERVAL: Long = 5000
    }
}
