package com.selrator.appex.driving

import android.content.Context

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.driving.PhoneEvent
import com.selrator.appex.core.api.driving.PostTripEvent
import com.selrator.appex.core.api.driving.TripEvent
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.driving.callback.InternalGeneralEventCallback
import com.selrator.appex.driving.callback.InternalPhoneEventCallback
import com.selrator.appex.driving.callback.InternalSummaryEventCallback
import com.selrator.appex.driving.dem.DrivingEngine
import com.selrator.appex.driving.dem.DrivingEngineStatus
import com.selrator.coreEngine.driving.DEMDrivingEngineManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every public operation catches its own exceptions and reports them to exceptionManager, so
 * callers never see an engine failure thrown.
 */
internal class ArityDrivingImpl(
        private val exceptionManager: ExceptionManager,
        private val context: Context,
        private val sessionStore: SessionStore,
        private val drivingEngine: DrivingEngine,
        private val environment: RuntimeEnvironment,
        private val tokenRefreshManager: TokenRefreshManager,
        private val scope: CoroutineScope
) : ArityDriving {

    /**
     * Lazy, so each callback is built on first use and the same instance serves both the engine
     * and register/unregister calls.
     */
    private val internalGeneralEventCallback by lazy {
        InternalGeneralEventCallback(this, sessionStore, tokenRefreshManager, exceptionManager)
    }

    private val internalPhoneEventCallback by lazy {
        InternalPhoneEventCallback(exceptionManager, scope)
    }

    private fun fetchConfig(arityConfig: ArityConfig): DrivingEngine.Config {
        return DrivingEngine.Config(arityConfig.drivingEngineConfig, environment.isDebug)
    }

    private fun fetchNotificationProvider(arityConfig: ArityConfig): ConfigNotificationProvider {
        return ConfigNotificationProvider(arityConfig)
    }

    private val internalSummaryEventCallback by lazy {
        InternalSummaryEventCallback(exceptionManager, scope)
    }

    private fun fetchSessionAndInitDrivingEngine(arityConfig: ArityConfig, listener: ArityDriving.Listener) {

        // Checks run in order session, then device compatibility, then engine start; the first
        // failing check decides the message sent to the listener.
        val result =  if (sessionStore.fetchSession() != null) {
            if (DEMDrivingEngineManager.isDeviceCompatible(context)) {
                // Attempt to initialize the DEM Driving Engine, if successful, record a successful
                // initialization
                if (initializeDrivingEngine(arityConfig, sessionStore)) INIT_SUCCESS else INIT_EXCEPTION_OCCURRED
            } else {
                INIT_INCOMPATIBLE_DEVICE
            }
        } else {
            INIT_INVALID_SESSION
        }

        // A null result means every check passed, so the listener hears success; any non-null
        // string is passed as the failure reason.
        try {
            result?.let {
                listener.onDrivingEngineStartFailed(it)
            } ?: listener.onDrivingEngineStartSuccessful()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }



    private fun initializeDrivingEngine(arityConfig: ArityConfig, credentialStore: SessionStore): Boolean {
        var result = false
        try {
            // If the session has disappeared since the earlier check, nothing is configured and
            // the result stays false, which is reported as an exception failure.
            credentialStore.fetchSession()?.run {
                drivingEngine.setContext(context)
                drivingEngine.setNotificationProvider(fetchNotificationProvider(arityConfig))
                // Bit masks passed straight to the engine; 4095 has the low twelve bits set and
                // 255 the low eight.
                drivingEngine.registerForEventCapture(4095)
                drivingEngine.setEventListener(internalGeneralEventCallback)
                drivingEngine.registerForPhoneHandlingEvents(255)
                drivingEngine.setPhoneHandlingEventListener(internalPhoneEventCallback)
                drivingEngine.setDataExchangeListener(internalSummaryEventCallback)
                // Listeners, notification provider and config are all set before credentials and
                // startEngine, so the engine is fully set up when it starts.
                drivingEngine.updateConfig(fetchConfig(arityConfig))
                // orgId is passed for both application arguments, with the fixed version "0".
                drivingEngine.setCustomerApplicationInfo(orgId, orgId, DEFAULT_APP_VERSION)
                drivingEngine.addCredentials(userId, deviceId, mobileToken)
                drivingEngine.startEngine()
                // The stored ad id is only applied after the engine has started, and only when one
                // was saved.
                credentialStore.fetchAdId()?.let { drivingEngine.setAdId(it) }
                // Only reached when every call above returned without throwing.
                result = true
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        return result
    }

    /**
     * Returns false if reading the status throws, as well as when the engine is in any state other
     * than DRIVING.
     */
    override fun isInTrip(): Boolean {
        var result = false

        try {
            result = drivingEngine.getStatus() == DrivingEngineStatus.DRIVING
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }

        return result
    }

    /**
     * Sends the new session's credentials straight to the running engine without restarting it.
     */
    override fun refreshUserCredentials(session: Session) {
        try {
            drivingEngine.addCredentials(session.userId, session.deviceId, session.mobileToken)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Allows you to register to receive driving engine events.
     *
     * @param listener: An instance of an object that implements {@link TripEvent}.
     */
    override fun registerDrivingEvents(listener: TripEvent) {
        internalGeneralEventCallback.registerListener(listener)
    }

    /**
     * Allows you to register to receive phone handling events.
     *
     * @param listener: An instance of an object that implements {@link PhoneEvent}.
     */
    override fun registerPhoneEvents(listener: PhoneEvent) {
        internalPhoneEventCallback.registerListener(listener)
    }

    /**
     * Allows you to register to receive post-trip summary events.
     */
    override fun registerSummaryEvents(listener: PostTripEvent) {
        internalSummaryEventCallback.registerListener(listener)
    }

    /**
     * Shuts down the driving collection engine.
     */
    override fun shutdown() {
        try {
            drivingEngine.shutdown()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Initializes, configures, and starts the driving collection engine.
     *
     * @param config: Configuration for SDK start.
     * @param listener: Listener for SDK start.
     */
    override fun start(config: ArityConfig, listener: ArityDriving.Listener) {
        // Start runs inside the given scope; the listener is called from that coroutine, never
        // before start returns within the caller's frame.
        scope.launch {
            try {
                fetchSessionAndInitDrivingEngine(config, listener)
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }

    /**
     * Allows you to start a mock trip.
     * @param mockFilesPath: File path of the files to use for the mock trip.
     * @param fastMocking: Whether to play back the mock trip at a faster rate with the cadence parameter.
     * @param cadence: The playback cadence for the mock trip.
     */
    override fun startMockTrip(mockFilesPath: String, fastMocking: Boolean, cadence: Double) {
        try {
            drivingEngine.startMockTrip(mockFilesPath, fastMocking, cadence)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun stopTrip() {
        try {
            drivingEngine.stopTrip()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }


    /**
     * Allows you to unregister driving events.
     * @param listener: The event listener to unregister.
     */
    override fun unregisterDrivingEvents(listener: TripEvent) {
        internalGeneralEventCallback.unregisterListener(listener)
    }


    /**
     * Allows you to unregister phone events.
     * @param listener: The event listener to unregister.
     */
    override fun unregisterPhoneEvents(listener: PhoneEvent) {
        internalPhoneEventCallback.unregisterListener(listener)
    }

    override fun unregisterSummaryEvents(listener: PostTripEvent) {
        internalSummaryEventCallback.unregisterListener(listener)
    }

    /**
     * The ad id is stored whatever setAdId returns, but not if it throws; the result is false on
     * an exception.
     */
    override fun updateAdId(adId: String): Boolean {
        return try {
            drivingEngine.setAdId(adId).also { sessionStore.storeAdId(adId) }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            false
        }
    }


    companion object {
        private const val DEFAULT_APP_VERSION = "0"
        /**
         * Null rather than a message, so the null check at the listener call treats it as success.
         */
        private val INIT_SUCCESS: String? = null
        private const val INIT_EXCEPTION_OCCURRED = "Unable to initialize AritySDK: An exception occurred while attempting to start the Arity Driving Collection Engine"
        private const val INIT_INCOMPATIBLE_DEVICE = "Unable to initialize AritySDK: This device is not compatible with the Arity Driving Collection Engine"
        private const val INIT_INVALID_SESSION = "Unable to initialize AritySDK: Arity Driving Collection Engine start Failed while attempting to initialize: Invalid User Session"
    }
}
