/*
 * Implements the app facade that runs the SDK lifecycle and forwards feature calls to the
 * registration, driving, trips, score and user components. Control goes init →
 * registration.register(this) → onSuccessfulRegistration, which starts the driving engine with
 * this as its listener and schedules keep-alive. The engine's result marks the app initialized and
 * running and fires the stored success callback with NEW, RECONNECT or REAUTH, or it goes to
 * onInitFailed. Almost every public call checks the killswitch first and sends exceptions to
 * exceptionManager instead of throwing. The initialized and running flags and the two init
 * callbacks are read and written under the instance lock.
 */
package com.selrator.appex

import com.selrator.appex.ArityApp.InitializationType
import com.selrator.appex.ArityApp.InitializationType.NEW
import com.selrator.appex.ArityApp.InitializationType.REAUTH
import com.selrator.appex.ArityApp.InitializationType.RECONNECT
import com.selrator.appex.ArityApp.QueryListener
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.ExceptionManager.ArityExceptionListener
import com.selrator.appex.core.api.common.Killswitch
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.driving.PhoneEvent
import com.selrator.appex.core.api.driving.PostTripEvent
import com.selrator.appex.core.api.driving.TripEvent
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.SessionTokenRefreshException
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.core.api.trips.VehicleMode
import com.selrator.appex.core.api.trips.VehiclePassengerMode
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.di.KoinKomponent
import com.selrator.appex.driving.mock.MockConfig
import com.selrator.appex.intel.trips.ArityTrips
import com.selrator.appex.intel.user.ArityUser
import com.selrator.appex.logging.ArityLogging
import com.selrator.appex.registration.ArityRegistration
import com.selrator.appex.score.ArityScore
import com.selrator.appex.service.KeepAliveManager
import org.koin.core.component.inject
import java.util.Date

/**
 * The instance registers itself as the driving, registration, session-token and exception
 * listener, so every engine and registration callback below comes back into this object.
 */
class ArityAppImpl(override val config: ArityConfig,
                   private val registration: ArityRegistration,
                   private val driving: ArityDriving,
                   private val trips: ArityTrips,
                   private val score: ArityScore,
                   private val exceptionManager: ExceptionManager,
                   private val user: ArityUser,
                   private val sessionStore: SessionStore,
                   private val keepAliveManager: KeepAliveManager,
                   private val killswitch: Killswitch) : ArityApp, ArityDriving.Listener, ArityRegistration.RegistrationListener, ArityRegistration.SessionTokenListener, ArityExceptionListener {

    /**
     * Set only by startSession. It is read once in notifyInitialized to choose REAUTH, and cleared
     * there or in onInitFailed's no-session branch. Unlike initialized and running, it is not
     * guarded by the lock.
     */
    private var reauthorizing = false
    /**
     * True only when startSession received a non-null session. It picks RECONNECT over NEW, and it
     * decides whether onInitFailed retries through opt-out or reports the failure.
     */
    private var hasSession = false
    /**
     * Read and written only through the synchronized isInitialized/setInitialized pair.
     */
    private var initialized = false
    private var running = false
    /**
     * Both callbacks default to no-ops, so engine events that arrive before init, or after an
     * opt-out resets them, call nothing.
     */
    private var initFailureCallback: (ArityInitializationFailure) -> Unit = {}
    private var initSuccessCallback: (ArityApp, InitializationType) -> Unit = { _, _ -> }

    override fun isInitialized(): Boolean {
        synchronized(this) {
            return initialized
        }
    }

    override val trialExpiration: Date?
        get() = killswitch.expirationDate

    override fun isTrialExpired(): Boolean = killswitch.isExpired()

    override fun isInTrial() = killswitch.isTrial()

    /**
     * Any exception from the engine is turned into false here and is not passed to
     * exceptionManager.
     */
    override fun isInTrip(): Boolean = try {
        driving.isInTrip()
    } catch (e: Exception) {
        false
    }

    override fun isRunning(): Boolean {
        return getRunning()
    }

    /**
     * Each call replaces the callbacks stored by any earlier init, so only the most recent caller
     * is notified.
     */
    private fun attachCallback(callback: ArityApp.InitializationCallback) {
        setInitSuccessCallback { app, init -> callback.onArityInitializationSuccess(app, init) }
        setInitFailureCallback { callback.onArityInitializationFailure(it) }
    }

    /**
     * Shutdown runs first, then the server opt-out, then local data is wiped and the SDK instance
     * is removed. After removal the init callbacks are reset to no-ops so a late engine event
     * cannot reach a released caller, and then the caller's callback fires.
     */
    private fun executeOptOut(callback: () -> Unit) {
        try {
            shutdownSafely {
                // Cleared inside the shutdown callback, before the asynchronous server opt-out, so
                // isInitialized already reports false while opt-out and data wiping are still
                // running.
                setInitialized(false)
                registration.optOut {
                    sessionStore.clearAllData()
                    AritySDK.removeInstance {
                        setInitSuccessCallback { _, _ -> }
                        setInitFailureCallback {}
                        invokeSafely { callback() }
                    }
                }
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    private fun getInitFailureCallback(): (ArityInitializationFailure) -> Unit {
        synchronized(this) {
            return initFailureCallback
        }
    }

    private fun getInitSuccessCallback(): (ArityApp, InitializationType) -> Unit {
        synchronized(this) {
            return initSuccessCallback
        }
    }

    private fun getRunning(): Boolean {
        synchronized(this) {
            return running
        }
    }

    /**
     * Locks on sessionStore rather than this, so session reads never wait on the flag accessors. A
     * failed fetch gives null, which each fetchCurrent* method turns into an empty string.
     */
    private fun getSession(): Session? {
        synchronized(sessionStore) {
            var session: Session? = null
            try {
                session = sessionStore.fetchSession()
            } catch (e: Exception) {
                //ignore
            }
            return session;
        }
    }

    /**
     * Runs a caller-supplied block so that an exception it throws is reported instead of breaking
     * the step that invoked it.
     */
    private fun invokeSafely(listener: () -> Unit) {
        try {
            listener()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    private fun notifyInitialized() {
        try {
            // Order matters: the reauthorizing flag is read before it is cleared, so REAUTH wins
            // over RECONNECT. The flag is cleared once the type has been chosen.
            val type: InitializationType = if (reauthorizing) {
                REAUTH
            } else {
                if (hasSession) RECONNECT else NEW
            }
            reauthorizing = false
            // Example: init(callback) calls startSession() with reauth false and no session,
            // giving NEW. init with all three ids calls startSession(true, session), so
            // reauthorizing is true and the result is REAUTH.
            getInitSuccessCallback().invoke(this, type)
            if (type == REAUTH) {
                // Logged only after the success callback has returned without throwing. An
                // exception from the callback skips this line and goes to the catch block.
                logger?.logEvent("exception.token_refresh_failed", "Created a new user due to failed token refresh failure")
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Shared by registration failure and engine-start failure. With a session, the app opts out
     * and retries once as a fresh registration. Without one, the stored failure callback receives
     * the message.
     */
    private fun onInitFailed(errorMsg: String?) {
        try {
            if (hasSession) {
                // Cleared before retrying. The retry calls startSession without a session, so a
                // second failure takes the else branch and is reported rather than retried again.
                hasSession = false
                // Captured before the opt-out because executeOptOut resets both callbacks to
                // no-ops once the instance is removed. Restoring them lets the retried
                // registration reach the original caller.
                val successCallback = getInitSuccessCallback()
                val failureCallback = getInitFailureCallback()
                optOutSafely {
                    setInitSuccessCallback(successCallback)
                    setInitFailureCallback(failureCallback)
                    // The retry registers with no ids and reauth true, so a successful retry is
                    // reported as REAUTH.
                    startSession(true)
                }
            } else {
                // A null error message becomes an empty string in the failure object.
                getInitFailureCallback().invoke(ArityInitializationFailure(errorMsg.orEmpty()))
                reauthorizing = false
                hasSession = false
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    private fun optOutSafely(callback: () -> Unit) {
        executeOptOut(callback)
    }

    /**
     * Passes true to registration.optOut and hands the callback straight to it. Unlike
     * executeOptOut, it does not shut down the engine, clear stored data or remove the instance.
     */
    private fun optOutOfDataSaleInternal(callback: () -> Unit) {
        try {
            registration.optOut(true, callback)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    private fun registerListeners() {
        try {
            exceptionManager.registerListener(this)
            registration.registerSessionTokenListener(this)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    private fun setRunning(running: Boolean) {
        synchronized(this) {
            this.running = running
        }
    }

    private fun setInitFailureCallback(callback: (ArityInitializationFailure) -> Unit) {
        synchronized(this) {
            initFailureCallback = callback
        }
    }

    private fun setInitSuccessCallback(callback: (ArityApp, InitializationType) -> Unit) {
        synchronized(this) {
            initSuccessCallback = callback
        }
    }

    private fun setInitialized(initialized: Boolean) {
        synchronized(this) {
            this.initialized = initialized
        }
    }

    /**
     * Order: running is cleared first, then the engine is stopped, keep-alive is cancelled and
     * listeners are unregistered. Only after these does the callback run. Exceptions from the
     * callback are reported through invokeSafely, so the outer catch only covers the shutdown
     * steps.
     */
    private fun shutdownSafely(callback: () -> Unit) {
        try {
            setRunning(false)
            driving.shutdown()
            keepAliveManager.cancel()
            unregisterListeners()
            invokeSafely { callback() }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Resets initialized and running before registering, so the flags stay false until the engine
     * reports a successful start. It registers with the session's ids when a session is given and
     * without ids otherwise. The token and exception listeners are attached after the register
     * call.
     */
    private fun startSession(reauth: Boolean = false, session: Session? = null): ArityAppImpl {
        setInitialized(false)
        setRunning(false)
        this.reauthorizing = reauth
        hasSession = session != null
        if (session != null) {
            registration.register(session.orgId, session.userId, session.deviceId, this)
        } else {
            registration.register(this)
        }
        registerListeners()
        return this
    }

    private fun unregisterListeners() {
        try {
            exceptionManager.unregisterListener(this)
            registration.unregisterSessionTokenListener(this)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun addExceptionListener(listener: ArityExceptionListener) {
        exceptionManager.registerListener(listener)
    }

    /**
     * A null identifier and a failed lookup both return an empty string. Only the failure is
     * reported.
     */
    override fun fetchAppInstallIdentifier() = try {
        sessionStore.fetchUniqueDeviceIdentifier().orEmpty()
    } catch (e: Exception) {
        exceptionManager.notifyExceptionOccurred(e)
        ""
    }

    override fun fetchCurrentDeviceId() = getSession()?.deviceId ?: ""

    override fun fetchCurrentMobileToken() = getSession()?.mobileToken ?: ""

    override fun fetchCurrentOrgId() = getSession()?.orgId ?: ""

    override fun fetchCurrentUserId() = getSession()?.userId ?: ""

    override fun fetchFrameworkVersionCode() = 2021022600

    override fun fetchFrameworkVersionName() = "1.5.2"

    override fun fetchScore(listener: QueryListener<Score?>) {
        queryScore(listener)
    }

    override fun fetchSimpleScore(listener: QueryListener<SimpleScore?>) {
        querySimpleScore(listener)
    }

    /**
     * Same gate as the other queries: when the trial has expired, the listener's onFailure
     * receives a "Trial has expired" exception. Otherwise the listener's failure and result
     * methods are passed to the component as callbacks. Synchronous exceptions go to
     * exceptionManager, not to the listener.
     */
    override fun fetchTripGeopointTrail(tripId: String, listener: QueryListener<List<TripGeopoint>>) {
        try {
            if (!killswitch.isExpired()) {
                trips.fetchTripGeopoints(tripId, listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * The stored-id path is taken only when all three ids are non-null; any null falls back to a
     * fresh registration. The session is built only from the three ids, and reauth is passed as
     * true.
     */
    override fun init(orgId: String?, userId: String?, deviceId: String?, callback: ArityApp.InitializationCallback): ArityApp {
        try {
            attachCallback(callback)
            if (userId != null && orgId != null && deviceId != null) {
                startSession(true, Session(userId, deviceId, orgId, "", ""))
            } else {
                startSession(false)
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        return this
    }

    override fun init(callback: ArityApp.InitializationCallback): ArityApp {
        try {
            attachCallback(callback)
            startSession()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        return this
    }

    /**
     * An engine start failure follows the same recovery path as a failed registration.
     */
    override fun onDrivingEngineStartFailed(errorMsg: String) {
        try {
            onInitFailed(errorMsg)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Both flags are set before notifying, so the success callback already sees isInitialized and
     * isRunning as true.
     */
    override fun onDrivingEngineStartSuccessful() {
        try {
            setInitialized(true)
            setRunning(true)
            notifyInitialized()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun onExceptionOccurred(e: Exception) {
    }

    override fun onFailedRegistration(exception: ArityInitializationFailure) {
        try {
            onInitFailed(exception.message)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Not wrapped in try, and it reads sessionStore directly rather than through getSession, so
     * exceptions from the fetch reach the caller. With a stored session, the engine is shut down
     * and init is called again with that session's ids. Without one, a fresh registration runs
     * with reauth true.
     */
    override fun onSessionRefreshFailed(e: SessionTokenRefreshException) {
        val session = sessionStore.fetchSession()
        if (session != null) {
            shutdownSafely { init(session.orgId, session.userId, session.deviceId) }
        } else {
            startSession(true)
        }
    }

    /**
     * Credentials are pushed to the engine before it is started again with this as listener. On an
     * expired trial, only an exception is reported and the engine is not started.
     */
    override fun onSessionTokenRefreshed(session: Session) {
        driving.refreshUserCredentials(session)
        logger?.logEvent("appex_core.token_refresh", "Successfully refreshed session token")
        if (!killswitch.isExpired()) {
            driving.start(config, this)
        } else {
            exceptionManager.notifyExceptionOccurred(Exception("Trial has expired"))
        }
    }

    /**
     * Engine start and keep-alive scheduling sit in separate try blocks, so keep-alive is still
     * scheduled when driving.start throws.
     */
    override fun onSuccessfulRegistration(session: Session) {
        try {
            driving.start(config, this)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        try {
            keepAliveManager.schedule()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Delegates to the callback overload using AritySDK.provider as the shutdown callback.
     * Shutdown, restart and the data-sale opt-out follow the same pattern.
     */
    override fun optOut() {
        try {
            optOut(AritySDK.provider)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Full opt-out: shutdown, server opt-out, local data wipe and instance removal, in that order
     * (see executeOptOut).
     */
    override fun optOut(shutdownCallback: ArityApp.ShutdownCallback) {
        executeOptOut(shutdownCallback::onArityShutdownCompleted)
    }

    override fun optOutOfDataSale() {
        try {
            optOutOfDataSale(AritySDK.provider)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Keeps the SDK running and only asks registration to opt out of data sale.
     */
    override fun optOutOfDataSale(shutdownCallback: ArityApp.ShutdownCallback) {
        optOutOfDataSaleInternal(shutdownCallback::onArityShutdownCompleted)
    }

    override fun queryAllTrips(listener: QueryListener<TripIntelInfo>) {
        try {
            if (!killswitch.isExpired()) {
                trips.queryAllTrips(listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun queryScore(listener: QueryListener<Score?>) {
        try {
            if (!killswitch.isExpired()) {
                score.queryScore(listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun querySimpleScore(listener: QueryListener<SimpleScore?>) {
        try {
            if (!killswitch.isExpired()) {
                score.querySimpleScore(listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun queryTripDetails(tripId: String, listener: QueryListener<TripIntelDetail>) {
        try {
            if (!killswitch.isExpired()) {
                trips.queryTripDetails(tripId, listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Defers to the interface's default implementation.
     */
    override fun queryTrips(startTime: Long, endTime: Long, listener: QueryListener<TripIntelInfo>) = super.queryTrips(startTime, endTime, listener)

    override fun queryTrips(startTime: Long, endTime: Long, limit: Int, listener: QueryListener<TripIntelInfo>) {
        try {
            if (!killswitch.isExpired()) {
                trips.queryTrips(startTime, endTime, limit, listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun queryUserCommutes(request: UserCommutesRequest, listener: QueryListener<UserCommutes>) {
        try {
            if (!killswitch.isExpired()) {
                user.queryUserBehavior(request, listener::onFailure, listener::onResult)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun registerDrivingEvents(listener: TripEvent): ArityApp {
        try {
            if (!killswitch.isExpired()) {
                driving.registerDrivingEvents(listener)
            } else {
                exceptionManager.notifyExceptionOccurred(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        return this
    }

    override fun registerExceptionListener(listener: ArityExceptionListener) = addExceptionListener(listener)

    override fun registerPhoneEvents(listener: PhoneEvent): ArityApp {
        try {
            if (!killswitch.isExpired()) {
                driving.registerPhoneEvents(listener)
            } else {
                exceptionManager.notifyExceptionOccurred(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        return this
    }

    override fun registerSummaryEvents(listener: PostTripEvent): ArityApp {
        try {
            if (!killswitch.isExpired()) {
                driving.registerSummaryEvents(listener)
            } else {
                exceptionManager.notifyExceptionOccurred(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
        return this
    }

    override fun removeExceptionListener(listener: ArityExceptionListener) {
        exceptionManager.unregisterListener(listener)
    }

    override fun restart() {
        try {
            restart(AritySDK.provider)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * On an expired trial, nothing happens and the callback is never invoked. Otherwise
     * init(callback) runs inside the shutdown callback, so re-registration starts only after the
     * engine has been stopped and listeners removed.
     */
    override fun restart(callback: ArityApp.InitializationCallback) {
        if (!killswitch.isExpired()) {
            shutdownSafely { init(callback) }
        }
    }

    override fun shutdown() {
        try {
            shutdown(AritySDK.provider)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Performs only the shutdown steps; the session and stored data are kept.
     */
    override fun shutdown(shutdownCallback: ArityApp.ShutdownCallback) {
        shutdownSafely(shutdownCallback::onArityShutdownCompleted)
    }

    /**
     * Mock files are written first because the engine then reads the trip from
     * mockConfig.mockDirectory. An expired trial only reports an exception.
     */
    override fun startMockTrip(mockConfig: MockConfig) {
        try {
            if (!killswitch.isExpired()) {
                mockConfig.writeFilesToMockDirectory()
                driving.startMockTrip(mockConfig.mockDirectory, mockConfig.isFastMock, mockConfig.cadence)
            } else {
                exceptionManager.notifyExceptionOccurred(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Not gated by the killswitch, so a trip can be stopped after the trial expires.
     */
    override fun stopTrip() {
        try {
            driving.stopTrip()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Not wrapped in try, unlike the phone and summary variants, so exceptions from the engine
     * reach the caller.
     */
    override fun unregisterDrivingEvents(listener: TripEvent) {
        driving.unregisterDrivingEvents(listener)
    }

    override fun unregisterExceptionListener(listener: ArityExceptionListener) = removeExceptionListener(listener)

    override fun unregisterPhoneEvents(listener: PhoneEvent) {
        try {
            driving.unregisterPhoneEvents(listener)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun unregisterSummaryEvents(listener: PostTripEvent) {
        try {
            driving.unregisterSummaryEvents(listener)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Returns the engine's result only when the trial is active. An expired trial or any exception
     * returns false. Both outcomes are logged, and the failure log records whether the engine is
     * in a trip.
     */
    override fun updateAdId(adId: String): Boolean {
        try {
            if (!killswitch.isExpired()) {
                val success = driving.updateAdId(adId)
                if (success) {
                    logger?.logEvent("user_authorization.idfa", "New ad id provided to the SDK")
                } else {
                    logger?.logEvent("exception.adId.update_failed", "Unable to provide an updated ad id.  Driving engine in trip? ${isInTrip()}")
                }
                return success
            } else {
                exceptionManager.notifyExceptionOccurred(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            logger?.logEvent("exception.adId.update_failed", "Unable to provide an updated ad id: ${e.message}")
            exceptionManager.notifyExceptionOccurred(e)
        }
        return false
    }

    override fun updateTrip(properties: TripUpdateProperties, listener: ArityApp.UpdateListener) {
        try {
            if (!killswitch.isExpired()) {
                trips.updateTrip(properties, listener::onFailure, listener::onSuccess)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * The driver/passenger mode is added only when the vehicle mode is AUTOMOBILE, compared by
     * identity. The built properties go through updateTrip, which checks the killswitch again.
     */
    override fun updateTripVehicleMode(tripId: String, vehicleMode: VehiclePassengerMode, listener: ArityApp.UpdateListener) {
        try {
            if (!killswitch.isExpired()) {
                val builder = TripUpdateProperties.Builder().setTripId(tripId).setUserLabeledVehicleMode(vehicleMode.vehicleMode)
                if (vehicleMode.vehicleMode === VehicleMode.AUTOMOBILE) {
                    builder.setUserLabeledDriverPassengerMode(vehicleMode.driverPassengerMode)
                }
                updateTrip(builder.build(), listener)
            } else {
                listener.onFailure(Exception("Trial has expired"))
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Resolved once, on first use. If resolution throws, the exception is reported and null is
     * cached for good, so every call site uses a null-safe logger.
     */
    override val logger: ArityLogging? by lazy {
        try {
            ArityAppImpl.logging
        } catch (e: Exception) {
            this@ArityAppImpl.exceptionManager.notifyExceptionOccurred(e)
            null
        }
    }

    /**
     * As a companion object, it holds a single injected logging instance shared by every
     * ArityAppImpl.
     */
    private companion object : KoinKomponent {
        /**
         * Resolved from Koin on first access.
         */
        val logging: ArityLogging by inject()
    }
}
