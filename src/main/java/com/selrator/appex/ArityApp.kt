package com.selrator.appex

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.PhoneEvent
import com.selrator.appex.core.api.driving.PostTripEvent
import com.selrator.appex.core.api.driving.TripEvent
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.core.api.trips.VehiclePassengerMode
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest
import com.selrator.appex.driving.mock.MockConfig
import com.selrator.appex.logging.ArityLogging
import java.util.Date

/**
 * Public entry point to the SDK. Registration methods return the same ArityApp so calls can be
 * chained, and query methods report their results through listeners rather than return values.
 */
interface ArityApp {
    /**
     * Initializes the SDK. Use the callback to determine the outcome.
     *
     * @param orgId The org id.
     * @param userId The org's user id.
     * @param deviceId The org's device id.
     * @param callback InitializationCallback used to observe if the SDK was initialized successfully or if the init failed due to an error.
     */
    fun init(
        orgId: String? = null,
        userId: String? = null,
        deviceId: String? = null,
        callback: InitializationCallback = AritySDK.provider
    ): ArityApp

    /**
     * Stops the SDK.
     */
    fun shutdown()

    /**
     * Stops the SDK. After shutdown is complete, [ShutdownCallback] will be called.
     */
    fun shutdown(shutdownCallback: ShutdownCallback)

    /**
     * Opt out of Arity's Data Sale.
     */
    fun optOutOfDataSale()

    /**
     * Opt out of Arity's Data Sale. After completion, [ShutdownCallback] will be called.
     */
    fun optOutOfDataSale(shutdownCallback: ShutdownCallback)

    /**
     * Opt out and disable the SDK.
     */
    fun optOut()

    /**
     * Opt out and disable the SDK. After completion, [ShutdownCallback] will be called.
     */
    fun optOut(shutdownCallback: ShutdownCallback)

    /**
     * Exposes the ability to observe exceptions from within the SDK. See [ExceptionManager.ArityExceptionListener].
     * The listener must be unregistered when finished. See [unregisterExceptionListener].
     */
    fun registerExceptionListener(listener: ExceptionManager.ArityExceptionListener)

    /**
     * Unregisters the listener.
     */
    fun unregisterExceptionListener(listener: ExceptionManager.ArityExceptionListener)

    /**
     * Adds a listener for exceptions from within the SDK.
     */
    fun addExceptionListener(listener: ExceptionManager.ArityExceptionListener)

    /**
     * Removes the listener.
     */
    fun removeExceptionListener(listener: ExceptionManager.ArityExceptionListener)

    /**
     * Registers a listener for [TripEvent] to be emitted.
     */
    fun registerDrivingEvents(listener: TripEvent): ArityApp

    /**
     * Stops delivery to a listener added with registerDrivingEvents, so pass that same instance
     * here.
     */
    fun unregisterDrivingEvents(listener: TripEvent)

    /**
     * Registers a listener for [PhoneEvent] to be emitted.
     */
    fun registerPhoneEvents(listener: PhoneEvent): ArityApp

    /**
     * Counterpart of registerPhoneEvents; pass the same listener instance that was registered.
     */
    fun unregisterPhoneEvents(listener: PhoneEvent)

    /**
     * Registers a listener for [PostTripEvent] to be emitted.
     */
    fun registerSummaryEvents(listener: PostTripEvent): ArityApp

    /**
     * Counterpart of registerSummaryEvents; pass the same listener instance that was registered.
     */
    fun unregisterSummaryEvents(listener: PostTripEvent)

    /**
     * Initializes the SDK. Use the callback to determine the outcome.
     *
     * @param callback InitializationCallback used to observe if the SDK was initialized successfully or if the init failed due to an error.
     */
    fun init(callback: InitializationCallback): ArityApp

    /**
     * Call this method to force end a trip that is in progress.
     */
    fun stopTrip()

    /**
     * Restarts the SDK with the provided [InitializationCallback].
     */
    fun restart(callback: InitializationCallback)

    /**
     * Restarts the SDK.
     */
    fun restart()

    /**
     * Fetch the current organization id.
     */
    fun fetchCurrentOrgId(): String

    /**
     * Fetch the current user ID.
     */
    fun fetchCurrentUserId(): String

    /**
     * Fetch the current device ID.
     */
    fun fetchCurrentDeviceId(): String

    /**
     * Fetch the current mobile token.
     */
    fun fetchCurrentMobileToken(): String

    /**
     * Fetch the build version code of the Arity framework.
     */
    fun fetchFrameworkVersionCode(): Int

    /**
     * Fetch the build version name of the Arity framework.
     */
    fun fetchFrameworkVersionName(): String

    /**
     * Fetch whether SDK is running
     */
    fun isRunning(): Boolean

    /**
     * Fetch whether a trip is in progress.
     */
    fun isInTrip(): Boolean

    /**
     * Fetch the SDKs current app install identifier.
     */
    fun fetchAppInstallIdentifier(): String

    /**
     * Call this method to retrieve all trips.
     * @param listener QueryListener used to listen for errors.
     */
    fun queryAllTrips(listener: QueryListener<TripIntelInfo>)

    /**
     * Call this method to retrieve trips information between the given start time and end time.
     * Use the callback to determine the outcome.
     *
     * @param since Start of the time period.
     * @param until End of the time period.
     * @param listener QueryListener used to listen for errors.
     */

    fun queryTrips(
        since: Long,
        until: Long,
        listener: QueryListener<TripIntelInfo>,
    ) = queryTrips(since, until, 0, listener)

    /**
     * Call this method to retrieve a page of trips information between the given start time and end time.
     * Use the callback to determine the outcome.
     *
     * @param listener QueryListener used to listen for errors.
     */
    fun queryTrips(
        since: Long,
        until: Long,
        pageNumber: Int,
        listener: QueryListener<TripIntelInfo>,
    )

    /**
     * Call to alter the Ad Id associated with the SDK.
     * Returns false if state cannot be altered.
     */
    fun updateAdId(adId: String): Boolean

    /**
     * Call this method to retrieve details of a trip.
     * Use the callback to determine the outcome.
     *
     * @param tripId A String containing the Trip ID to identify the trip for which details are sought.
     * @param listener QueryListener used to listen for errors.
     */
    fun queryTripDetails(
        tripId: String,
        listener: QueryListener<TripIntelDetail>,
    )

    /**
     * Call this method to retrieve a list of geopoints for a Trip ID.
     * Use the callback to determine the outcome.
     *
     * @param tripId A String containing the Trip ID to identify the trip for which details are sought.
     * @param listener QueryListener used to listen for errors.
     */
    fun fetchTripGeopointTrail(
        tripId: String,
        listener: QueryListener<List<TripGeopoint>>,
    )

    /**
     * Call this method to update information associated with a trip.
     *
     * @param properties Various user properties that can be updated for this trip. See [TripUpdateProperties].
     * @param listener UpdateListener used to listen for errors and success.
     */
    fun updateTrip(
        properties: TripUpdateProperties,
        listener: UpdateListener,
    )

    /**
     * Call this method to update the vehicle mode of a trip.
     *
     * @param tripId A String of the trip to update.
     * @param vehicleMode The new [VehiclePassengerMode].
     * @param listener UpdateListener used to listen for errors and success.
     */
    fun updateTripVehicleMode(
        tripId: String,
        vehicleMode: VehiclePassengerMode,
        listener: UpdateListener,
    )

    /**
     * Call this method to obtain the driving score.
     * Use the callback to determine the outcome.
     *
     * @param listener QueryListener used to listen for errors.
     */
    fun queryScore(listener: QueryListener<Score?>)

    /**
     * Call this method to obtain the simple driving score.
     * Use the callback to determine the outcome.
     *
     * @param listener QueryListener used to listen for errors.
     */
    fun querySimpleScore(listener: QueryListener<SimpleScore?>)

    /**
     * Call to query a users commutes.
     */
    fun queryUserCommutes(
        request: UserCommutesRequest,
        listener: QueryListener<UserCommutes>,
    )

    /**
     * Call this method to fetch the driving score.
     *
     * @param listener QueryListener used to listen for errors.
     */
    fun fetchScore(listener: QueryListener<Score?>)

    /**
     * Call this method to fetch the simple driving score.
     *
     * @param listener QueryListener used to listen for errors.
     */
    fun fetchSimpleScore(listener: QueryListener<SimpleScore?>, )

    /**
     * Force start a mock trip.
     *
     * @param mockConfig the [MockConfig] of the mock trip.
     */
    fun startMockTrip(mockConfig: MockConfig)

    /**
     * Nullable, so callers must handle the case where no config is present.
     */
    val config: ArityConfig?

    val logger: ArityLogging?

    /**
     * Nullable; callers must handle a null value as well as a date.
     */
    val trialExpiration: Date?

    fun isInitialized(): Boolean

    /**
     * Trial state is exposed separately from initialization, so an initialized SDK may still be in
     * or past a trial.
     */
    fun isInTrial(): Boolean

    /**
     * Kept apart from isInTrial, so callers should check both rather than infer one from the
     * other.
     */
    fun isTrialExpired(): Boolean

    /**
     * Only the single-argument success method must be implemented. The two-argument overload
     * defaults to forwarding there and drops the type, so override it when REAUTH and RECONNECT
     * need telling apart. Failure is a no-op unless overridden.
     */
    interface InitializationCallback {
        /**
         *  Callback that is executed on successful initialization of the SDK.
         *  The [InitializationType] can be used to determine what type of initialization occurred.
         */
        fun onArityInitializationSuccess(
            arity: ArityApp,
            type: InitializationType = InitializationType.NEW
        ) = onArityInitializationSuccess(arity)

        /**
         * Implementations that do not override the typed overload receive every success here,
         * whatever its initialization type.
         */
        fun onArityInitializationSuccess(arity: ArityApp)

        /**
         *  Callback that will receive [ArityInitializationFailure] if there is an issue starting the SDK.
         */
        fun onArityInitializationFailure(e: ArityInitializationFailure) {}
    }

    /**
     * Passed to the shutdown and opt-out overloads that take a callback; it signals that the
     * operation has finished.
     */
    interface ShutdownCallback {
        /**
         * Callback executed when SDK shutdown has completed.
         */
        fun onArityShutdownCompleted()
    }

    /**
     * Callback that will receive the result of a query or its failure.
     */
    interface QueryListener<T> {
        /**
         * This callback is invoked when any call is successful. Invoked with the expected response.
         */
        fun onResult(data: T)

        /**
         * This callback is invoked when any call fails. Invoked with a [Exception] on failure.
         */
        fun onFailure(e: Exception)
    }

    /**
     * Callback that will receive whether a trip update was successful or failed.
     */
    interface UpdateListener {
        /**
         * This callback is invoked when any call is successful.
         */
        fun onSuccess()

        /**
         * This callback is invoked when any call fails. Invoked with a [Exception] on failure.
         */
        fun onFailure(e: Exception)
    }


    /**
     * Passed to InitializationCallback on success. NEW is the default the typed callback assumes
     * when no type is given.
     */
    enum class InitializationType {
        /**
         * Default value used by onArityInitializationSuccess when the caller supplies no type.
         */
        NEW,

        /**
         * Reported to the typed success callback; it is lost if only the single-argument method is
         * implemented.
         */
        REAUTH,

        /**
         * Reported to the typed success callback; it is lost if only the single-argument method is
         * implemented.
         */
        RECONNECT
    }
}
