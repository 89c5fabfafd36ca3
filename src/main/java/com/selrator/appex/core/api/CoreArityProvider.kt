package com.selrator.appex.core.api

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import com.selrator.appex.ArityNotInitializedException
import com.selrator.appex.core.api.driving.DrivingEngineConfig
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityHttpCache
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.AuthenticationProvider
import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.selrator.appex.logging.LoggingProvider

/**
 * Represents a contract for registering and configuring ARITY SDKs in host apps.
 */
interface CoreArityProvider {
    //region PROPERTIES
    /**
     * The configuration for the ARITY SDKs.
     */
    val arityConfig: ArityConfig

    /**
     * The provider that will handle authentication calls for you.
     */
    val authenticationProvider: AuthenticationProvider

    /**
     * The application context for services which need it.
     */
    val applicationContext: Context

    /**
     * Whether or not logging within the SDKs is enabled.
     */
    val isLoggingEnabled: Boolean

    /**
     * True once the user has opted in; optIn and optOut change it.
     */
    val isOptedIn: Boolean

    /**
     * Notification shown while a trip is being recorded.
     */
    val tripRecordingNotification: Notification?

    /**
     * Notification shown when a trip is detected.
     */
    val tripDetectedNotification: Notification?

    /**
     * BroadcastReceiver class used for KEEP ALIVE broadcasts, sent at keepAliveInterval when that
     * is set.
     */
    val keepAliveReceiverClass: Class<out BroadcastReceiver>?

    /**
     * Used to reverse geocode locations.
     */
    val reverseGeocoder: ReverseGeocoder

    /**
     * Provider used for logging.
     */
    val loggingProvider: LoggingProvider?

    /**
     * HTTP cache used by the SDKs.
     */
    val httpCache: ArityHttpCache

    /**
     * Returns flag to check if the dependencies are initialized or not
     */
    @get:Throws(ArityNotInitializedException::class, ArityInitializationFailure::class)
    val isInitialized: Boolean

    /**
     * The runtime environment the SDKs run in.
     */
    val runtimeEnvironment: RuntimeEnvironment?

    /**
     * Configuration settings for the Arity Driving Engine.
     */
    val drivingEngineConfig: DrivingEngineConfig?

    /**
     * The time interval between KEEP ALIVE notifications.
     */
    val keepAliveInterval: TimeConverter?

    /**
     * Whether or not the SDKs are enabled.
     */
    val isEnabled: Boolean

    /**
     * Whether or not a trip is currently being recorded.
     */
    val isInTrip: Boolean
    //endregion PROPERTIES

    //region FUNCTIONS
    /**
     * Uses the most recently set [ArityConfig] to start the ARITY SDKs and register them for running.
     */
    fun start()

    /**
     * Uses the most recently set [ArityConfig] to start the ARITY SDKs and register them for running.
     * @param force whether to force the start
     */
    fun start(force: Boolean)

    /**
     * Shuts down the SDK.
     */
    @Throws(ArityNotInitializedException::class, ArityInitializationFailure::class)
    fun shutdown()

    /**
     * Opts the user in.
     */
    fun optIn()

    /**
     * Opts the given user in.
     */
    fun optIn(orgId: String, userId: String, deviceId: String)

    /**
     * Opts the user out of the SDKs.
     */
    @Throws(ArityNotInitializedException::class, ArityInitializationFailure::class)
    fun optOut()

    /**
     * Opts the user out of data sale.
     */
    @Throws(ArityNotInitializedException::class, ArityInitializationFailure::class)
    fun optOutOfDataSale()

    /**
     * Returns true if the ARITY SDKs are running.
     */
    val isRunning: Boolean
    //endregion FUNCTIONS
}
