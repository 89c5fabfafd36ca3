package com.selrator.appex.core.api.driving

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.ArityConfig

/**
 * Interface for controlling the Driving Engine
 */
interface ArityDriving {

    /**
     * Receives the result of a single start call: one success or one failure with a message.
     */
    interface Listener {
        /**
         * Called when the driving engine starts successfully
         */
        fun onDrivingEngineStartSuccessful()

        /**
         * Called when the driving engine fails to start
         */
        fun onDrivingEngineStartFailed(errorMsg: String)
    }

    /**
     * Starts the engine for a given configuration
     */
    fun start(config: ArityConfig, listener: Listener)

    /**
     * Shutdowns the driving engine
     */
    fun shutdown()

    /**
     * Ends the current trip
     */
    fun stopTrip()

    /**
     * Mocks a trip on demand with the provided files
     */
    fun startMockTrip(mockFilesPath: String, fastMocking : Boolean = false, cadence : Double = 0.3)

    /**
     * Returns a boolean value representing whether a trip is currently being recorded or not
     */
    fun isInTrip(): Boolean

    /**
     * Refreshes the user credentials from the given session
     */
    fun refreshUserCredentials(session: Session)

    /**
     * Registers a listener for post-trip summary events.
     */
    fun registerSummaryEvents(listener: PostTripEvent)

    /**
     * Unregisters a listener for post-trip summary events.
     */
    fun unregisterSummaryEvents(listener: PostTripEvent)

    /**
     * Registers a listener for driving events.
     */
    fun registerDrivingEvents(listener: TripEvent)

    /**
     * Unregisters a listener for driving events.
     */
    fun unregisterDrivingEvents(listener: TripEvent)

    /**
     * Registers a listener for phone events.
     */
    fun registerPhoneEvents(listener: PhoneEvent)

    /**
     * Updates the advertising ID
     */
    fun updateAdId(adId: String): Boolean

    /**
     * Unregisters a listener for phone events.
     */
    fun unregisterPhoneEvents(listener: PhoneEvent)
}
