/*
 * Declares callback-based trip operations: each method takes a failure callback and a success
 * callback instead of returning a value, covering time-range and full trip listings, per-trip
 * details and geopoints, and updates.
 */
package com.selrator.appex.intel.trips

import com.selrator.appex.core.api.trips.ArityTripFailure
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties

interface ArityTrips {
    /**
     * Delegates to the paged overload with pageNo 0, so implementers write only that overload and
     * callers get the first page by default.
     */
    fun queryTrips(
        since: Long,
        until: Long,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelInfo) -> Unit
    ) = queryTrips(since, until, 0, onFailure, onSuccess)

    /**
     * Pages are numbered from 0, matching the default the overload above passes.
     */
    fun queryTrips(
        since: Long,
        until: Long,
        pageNo: Int,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelInfo) -> Unit
    )

    /**
     * Unlike queryTrips, takes no time range or page number.
     */
    fun queryAllTrips(
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelInfo) -> Unit
    )

    fun queryTripDetails(
        tripId: String,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (TripIntelDetail) -> Unit
    )

    fun fetchTripGeopoints(
        tripId: String,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: (List<TripGeopoint>) -> Unit
    )

    /**
     * Success carries no data, so callers must query again to see the updated trip.
     */
    fun updateTrip(
        properties: TripUpdateProperties,
        onFailure: (ArityTripFailure) -> Unit,
        onSuccess: () -> Unit
    )
}
