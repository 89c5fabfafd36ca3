/*
 * Adapts each callback-based ArityApp call so callers can pass plain lambdas. Every helper builds
 * an anonymous listener, hands it to the matching ArityApp member and returns, so results arrive
 * only when ArityApp invokes that listener. Success values are forwarded unchanged. The init and
 * restart failures pass through as they are, but update and query failures arrive as a raw
 * Exception and are rebuilt as an ArityTripFailure, ArityScoreFailure or ArityUserFailure carrying
 * only the exception's message. No state is kept between calls.
 */
package com.selrator.appex.extension

import com.selrator.appex.ArityApp
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.score.ArityScoreFailure
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore
import com.selrator.appex.core.api.trips.ArityTripFailure
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.core.api.user.ArityUserFailure
import com.selrator.appex.core.api.user.UserBehavior
import com.selrator.appex.core.api.user.UserBehaviorRequest

/**
* This file contains helper extension functions for the primary functions exposed by
* [ArityApp].
*
* Each extension wraps the callback interface expected by [ArityApp] so that plain Kotlin
* function types can be passed instead. Failure handlers default to doing nothing where
* they are optional.
*/

fun ArityApp.init(
    config: ArityConfig,
    onException: (arityException: ArityInitializationFailure) -> Unit,
    onSuccess: (arityApp: ArityApp) -> Unit
): ArityApp {
    // Returns whatever the member init returns, so the caller can chain on it; restart, shutdown
    // and optOut return Unit instead.
    return this.init(config, object: ArityApp.InitializationCallback {
        override fun onArityInitializationSuccess(access: ArityApp) {
            onSuccess(access)
        }

        // Unlike the query helpers, the failure object is forwarded as received, with no
        // rewrapping or message fallback.
        override fun onArityInitializationFailure(exception: ArityInitializationFailure) {
            onException(exception)
        }
    })
}

fun ArityApp.restart(
    onException: (arityException: ArityInitializationFailure) -> Unit = {},
    onSuccess: (arityApp: ArityApp) -> Unit
) {
    this.restart(object: ArityApp.InitializationCallback {
        override fun onArityInitializationSuccess(access: ArityApp) {
            onSuccess(access)
        }

        override fun onArityInitializationFailure(exception: ArityInitializationFailure) {
            onException(exception)
        }
    })
}

/**
 * Stops the SDK without opting the user out; the completion runs once the shutdown callback fires.
 */
fun ArityApp.shutdown(completion: () -> Unit) {
    this.shutdown(object : ArityApp.ShutdownCallback {
        override fun onArityShutdownCompleted() { completion() }
    })
}

fun ArityApp.optOut(completion: () -> Unit) {
    // Uses the same ShutdownCallback type as shutdown, so both completions take no arguments and
    // report no failure.
    this.optOut(object : ArityApp.ShutdownCallback {
        override fun onArityShutdownCompleted() { completion() }
    })
}

fun ArityApp.updateTrip(
    properties: TripUpdateProperties,
    onException: (exception: ArityTripFailure) -> Unit = {},
    onComplete: () -> Unit
) {
    this.updateTrip(
        properties,
        object : ArityApp.UpdateListener {
            override fun onSuccess() { onComplete() }
            // Only the message survives the conversion; the original exception's type, cause and
            // stack trace are dropped.
            override fun onFailure(exception: Exception) {
                // A null message falls back to the fixed text, so the failure passed to
                // onException always carries a non-null message.
                onException(ArityTripFailure(exception.message ?: "Update trip failed"))
            }
        }
    )
}

fun ArityApp.queryTripDetails(
    tripId: String,
    onException: (exception: ArityTripFailure) -> Unit = {},
    onSuccess: (data: TripIntelDetail) -> Unit
) {
    this.queryTripDetails(
        tripId,
        object : ArityApp.QueryListener<TripIntelDetail> {
            override fun onResult(data: TripIntelDetail) { onSuccess(data) }
            override fun onFailure(exception: Exception) {
                // For example, an exception with a null message reaches onException as
                // ArityTripFailure("Query Trip Detail Failed").
                onException(ArityTripFailure(exception.message ?: "Query Trip Detail Failed"))
            }
        }
    )
}

/**
 * Fixes the page at 0 and supplies a no-op failure handler by default, so queryTrips(since, until)
 * { ... } silently ignores errors.
 */
fun ArityApp.queryTrips(
    since: Long,
    until: Long,
    onFailure: (exception: ArityTripFailure) -> Unit = {},
    onSuccess: (data: TripIntelInfo) -> Unit
) {
    // Queries the first page of trips
    queryTrips(since, until, 0, onFailure, onSuccess)
}

/**
 * Both handlers are required here, so paged calls must handle failures explicitly.
 */
fun ArityApp.queryTrips(
    since: Long,
    until: Long,
    pageNumber: Int,
    onException: (exception: ArityTripFailure) -> Unit,
    onSuccess: (data: TripIntelInfo) -> Unit
) {
    this.queryTrips(since, until, pageNumber, object : ArityApp.QueryListener<TripIntelInfo> {
        override fun onResult(data: TripIntelInfo) { onSuccess(data) }
        override fun onFailure(exception: Exception) {
            onException(ArityTripFailure(exception.message ?: "Query Trips Failed"))
        }
    })
}

fun ArityApp.queryScore(
    onException: (exception: ArityScoreFailure) -> Unit = {},
    onSuccess: (data: Score?) -> Unit
) {
    // The result type is nullable, so onSuccess may receive null as a successful result; that is
    // separate from onException, which only runs on failure.
    this.queryScore(object : ArityApp.QueryListener<Score?>{
        override fun onResult(data: Score?) { onSuccess(data) }

        override fun onFailure(exception: Exception) {
            onException(ArityScoreFailure(exception.message ?: "Query Score failed"))
        }
    })
}

fun ArityApp.querySimpleScore(
    onException: (exception: ArityScoreFailure) -> Unit = {},
    onSuccess: (data: SimpleScore?) -> Unit
) {
    // As with queryScore, a null SimpleScore counts as success and goes to onSuccess.
    this.querySimpleScore(object : ArityApp.QueryListener<SimpleScore?> {
        override fun onResult(data: SimpleScore?) { onSuccess(data) }

        override fun onFailure(exception: Exception) {
            onException(ArityScoreFailure(exception.message ?: "Query Simple Score failed"))
        }
    })
}

fun ArityApp.queryUserBehavior(
    request: UserBehaviorRequest,
    onException: (exception: ArityUserFailure) -> Unit = {},
    onSuccess: (data: UserBehavior) -> Unit
) {
    this.queryUserBehavior(request, object : ArityApp.QueryListener<UserBehavior> {
        override fun onResult(data: UserBehavior) { onSuccess(data) }

        // User-behaviour failures are wrapped as ArityUserFailure, not the trip failure type used
        // elsewhere.
        override fun onFailure(exception: Exception) {
            onException(ArityUserFailure(exception.message ?: "Query User Behavior failed"))
        }
    })
}

fun ArityApp.fetchTripGeopointTrail(
    tripId: String,
    onException: (exception: ArityTripFailure) -> Unit = {},
    onSuccess: (data: List<TripGeopoint>) -> Unit
) {
    this.fetchTripGeopointTrail(tripId, object : ArityApp.QueryListener<List<TripGeopoint>> {
        // The list is forwarded as given, so an empty trail reaches onSuccess rather than
        // onException.
        override fun onResult(data: List<TripGeopoint>) { onSuccess(data) }

        override fun onFailure(exception: Exception) {
            onException(ArityTripFailure(exception.message ?: "Fetch Trip Geopoints Failed"))
        }
    })
}
