/*
 * Declares the contract for a driving engine that is started with a config, reports its state and
 * passes trip, phone and post-trip events to listeners. Callers register and unregister those
 * listeners in pairs.
 */
package com.selrator.appex.driving

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.driving.PhoneEvent
import com.selrator.appex.core.api.driving.PostTripEvent
import com.selrator.appex.core.api.driving.TripEvent
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.driving.dem.DrivingEngineState

interface ArityDriving {

    fun start(config: ArityConfig, listener: Listener?)

    fun isRunning(): Boolean

    fun drivingEngineState(): DrivingEngineState

    fun refreshUserCredentials(session: Session)

    fun registerSummaryEvents(listener: PostTripEvent?)

    fun unregisterSummaryEvents(listener: PostTripEvent?)

    fun registerPhoneEvents(listener: PhoneEvent?)

    fun unregisterPhoneEvents(listener: PhoneEvent?)

    fun registerDrivingEvents(listener: TripEvent?)

    fun unregisterDrivingEvents(listener: TripEvent?)

    fun shutdown()

    /**
     * Callers may pass only a path; fast mocking is then off and cadence is 0.3.
     */
    fun startMockTrip(
        mockFilesPath: String?,
        fastMocking: Boolean = false,
        cadence: Double = .3
    )

    fun stopTrip()

    fun updateAdId(adId: String): Boolean

    /**
     * Receives the outcome of start; the failure message may be null.
     */
    interface Listener {
        fun onDrivingEngineStartSuccessful()
        fun onDrivingEngineStartFailed(errorMsg: String?)
    }
}
