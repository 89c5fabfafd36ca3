/*
 * Runs trip queries, a trip update and a GPS-trail fetch against TripsRepository, each inside a
 * coroutine launched in the injected scope, and reports the outcome only through the caller's
 * callbacks. Every method follows the same path: await the repository call, and on an exception
 * build an ArityTripFailure from the exception message, falling back to errorUnableToPerformQuery
 * with an operation label, then stop; otherwise pass the result to onSuccess. Exceptions thrown by
 * either callback are caught and handed to exceptionManager rather than leaving the coroutine. The
 * calls share no state beyond the constructor dependencies.
 */
package com.selrator.appex.intel.trips

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.exception.errorUnableToPerformQuery
import com.selrator.appex.core.api.trips.ArityTripFailure
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.intel.trips.networking.TripsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Default implementation for interface [ArityTrips]
 * @param repository Instance of [TripsRepository]
 * @param exceptionManager Instance of [ExceptionManager]
 * @param scope Instance of [CoroutineScope]
 */
class ArityTripsImpl(
    private val repository: TripsRepository,
    private val exceptionManager: ExceptionManager,
    private val scope: CoroutineScope
) : ArityTrips {

    /**
     * Fetches every trip for the user through queryAllTripsForUser and takes no filter arguments.
     */
    override fun queryAllTrips(
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelInfo) -> Unit
    ) {
        // The method returns as soon as the coroutine is launched, so the callbacks run later on
        // whatever dispatcher the scope uses.
        scope.launch {
            // The try is an expression, so response is bound only when the repository call returns
            // normally.
            val response = try {
                repository.queryAllTripsForUser()
            } catch (exception: Exception) {
                try {
                    // A null exception message falls back to the errorUnableToPerformQuery text
                    // for this operation label.
                    val failure = exception.message
                        ?: errorUnableToPerformQuery("Select all trips list")
                    onFailure(ArityTripFailure(failure))
                } catch (exception: Exception) {
                    exceptionManager.notifyExceptionOccurred(exception)
                }
                // return@launch has type Nothing, which types the try expression as the repository
                // result and keeps onSuccess from running after a failure.
                return@launch
            }
            // Wrapping onSuccess keeps an exception from caller code from propagating into the
            // scope.
            try {
                onSuccess(response)
            } catch (exception: Exception) {
                exceptionManager.notifyExceptionOccurred(exception)
            }
        }
    }

    /**
     * startTime, endTime and limit go to the repository unchanged, with no range or ordering check
     * here.
     */
    override fun queryTrips(
        startTime: Long, endTime: Long, limit: Int,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelInfo) -> Unit
    ) {
        scope.launch {
            val response = try {
                repository.queryTrips(startTime, endTime, limit)
            } catch (exception: Exception) {
                try {
                    val failure = exception.message
                        ?: errorUnableToPerformQuery("Select trip summary list")
                    onFailure(ArityTripFailure(failure))
                } catch (exception: Exception) {
                    exceptionManager.notifyExceptionOccurred(exception)
                }
                return@launch
            }
            try {
                onSuccess(response)
            } catch (exception: Exception) {
                exceptionManager.notifyExceptionOccurred(exception)
            }
        }
    }

    override fun queryTripDetails(
        tripId: String,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelDetail) -> Unit
    ) {
        scope.launch {
            val response = try {
                repository.queryTripDetails(tripId)
            } catch (exception: Exception) {
                try {
                    // The tripId is interpolated into the fallback text, so an empty id still
                    // yields a message, just without an id.
                    val failure = exception.message
                        ?: errorUnableToPerformQuery("Select trip details for $tripId")
                    onFailure(ArityTripFailure(failure))
                } catch (exception: Exception) {
                    exceptionManager.notifyExceptionOccurred(exception)
                }
                return@launch
            }
            try {
                onSuccess(response)
            } catch (exception: Exception) {
                exceptionManager.notifyExceptionOccurred(exception)
            }
        }
    }

    /**
     * The repository call returns no value used here, so the try is a plain statement and
     * onSuccess takes no argument.
     */
    override fun updateTrip(
        properties: TripUpdateProperties,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: () -> Unit
    ) {
        scope.launch {
            try {
                repository.updateTrip(properties)
            } catch (exception: Exception) {
                try {
                    val failure = exception.message
                        ?: errorUnableToPerformQuery("Update trip details for trip id: ${properties.tripId}")
                    onFailure(ArityTripFailure(failure))
                } catch (exception: Exception) {
                    exceptionManager.notifyExceptionOccurred(exception)
                }
                return@launch
            }
            try {
                onSuccess()
            } catch (exception: Exception) {
                exceptionManager.notifyExceptionOccurred(exception)
            }
        }
    }

    /**
     * @see [ArityTrips.fetchTripGeopoints]
     */
    override fun fetchTripGeopoints(
        tripId: String,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (List<TripGeopoint>) -> Unit
    ) {
        // The list from fetchTripGpsTrail is passed to onSuccess as it is, with no filtering or
        // sorting here.
        scope.launch {
            val response = try {
                repository.fetchTripGpsTrail(tripId)
            } catch (exception: Exception) {
                try {
                    val failure = exception.message
                        ?: errorUnableToPerformQuery("Fetch geopoints for $tripId")
                    onFailure(ArityTripFailure(failure))
                } catch (exception: Exception) {
                    exceptionManager.notifyExceptionOccurred(exception)
                }
                return@launch
            }
            try {
                onSuccess(response)
            } catch (exception: Exception) {
                exceptionManager.notifyExceptionOccurred(exception)
            }
        }
    }

}
