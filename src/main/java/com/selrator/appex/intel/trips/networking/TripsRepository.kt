package com.selrator.appex.intel.trips.networking

import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.intel.trips.networking.convert.ConversionException

/**
 * SDK data network-level operations contracts
 */
interface TripsRepository {

    /**
     * Perform TripList API to query all trips for the user
     * @return [TripIntelInfo] if successful, or else throw an [TripsException] or [ConversionException]
     */
    @Throws(TripsException::class, ConversionException::class)
    suspend fun queryAllTripsForUser(): TripIntelInfo

    /**
     * Perform TripList API to query trips between two times.
     *
     * @param since Start time in milliseconds
     * @param until End time in milliseconds
     * @param pageNo page number
     * @return [TripIntelInfo] if successful, or else throw an [TripsException]
     */
    @Throws(TripsException::class)
    suspend fun queryTrips(since: Long, until: Long, pageNo: Int): TripIntelInfo

    /**
     * Perform TripGet API to query details for trip
     *
     * @param tripId trip id
     * @return [TripIntelDetail] if successful, or else throw an [TripsException]
     */
    @Throws(TripsException::class)
    suspend fun queryTripDetails(tripId: String): TripIntelDetail

    /**
     * Perform Trip GPS Trail API to query trip events
     *
     * @param tripId trip id
     * @return List of [TripGeopoint] if successful, or else throw an [TripsException]
     */
    @Throws(TripsException::class)
    suspend fun fetchTripGpsTrail(tripId: String): List<TripGeopoint>

    /**
     * Perform TripUpdate API to update trip properties
     *
     * @param properties Trip properties for update
     * @throws TripsException if the update fails
     */
    @Throws(TripsException::class)
    suspend fun updateTrip(properties: TripUpdateProperties)

    /**
     * An instance of [Exception]
     *
     * @param message messages containing details on error
     */
    class TripsException : Exception {
        // Only the wrapped exception's message is kept; it is not passed as the cause, so the
        // original stack trace and exception type are lost, and the message is null when the
        // source had none.
        constructor(ex: Exception) : super(ex.message)
        // Use this for failures detected here that have no underlying exception, so the message is
        // the only error detail callers receive.
        constructor(message: String) : super(message)
    }
}
