/*
 * Implements the trips repository by building calls on TripsEndpoint, running them through
 * Networking, and turning the returned schemas into domain objects with TripConverter. Each public
 * query first reads the stored session and fails with TripsException if none exists. It then maps
 * the three ArityResponse outcomes (Success, ErrorNoBody, ErrorNotOk) to a value or a
 * TripsException. queryAllTripsForUser reuses executeTripSummaryWebRequest page by page and
 * reports failures to ExceptionManager without throwing them, so it may return partial results.
 * The other methods report each failure to ExceptionManager and then rethrow it wrapped in
 * TripsException.
 */
package com.selrator.appex.intel.trips.networking

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.exception.httpErrorBadRequest
import com.selrator.appex.core.api.exception.httpErrorEmptyBody
import com.selrator.appex.core.api.schema.trips.TripSummarySchema
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.core.data.ArityResponse
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.intel.trips.networking.convert.ConversionException
import com.selrator.appex.intel.trips.networking.convert.TripConverter
import com.selrator.appex.intel.trips.networking.endpoint.TripsEndpoint
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Holds no mutable state beyond its injected collaborators, so each call works only from the
 * session read at its start.
 */
class TripsRepositoryImpl(
    private val sessionStore: SessionStore,
    private val networking: Networking,
    private val tripsEndpoint: TripsEndpoint,
    private val converter: TripConverter,
    private val exceptionManager: ExceptionManager
) : TripsRepository {
    /**
     * These labels are passed to httpErrorEmptyBody and httpErrorBadRequest so an error names the
     * operation that failed; the summary label covers both queryTrips and queryAllTripsForUser.
     */
    private val tripSummaryTag = "Trip Summary"
    private val tripDetailTag = "Trip Details"
    private val tripUpdateTag = "Trip Update"
    private val fetchTripGpsTrailTag = "Fetch Trip Gps Trail"

    /**
     * Shared summary request used by both trip listing methods; it does not catch anything, so
     * callers decide whether a failed page is reported and swallowed or rethrown.
     */
    @Throws(TripsRepository.TripsException::class)
    suspend fun executeTripSummaryWebRequest(
        session: Session,
        sinceDay: String,
        untilDay: String,
        pageNo: Int
    ): TripSummarySchema {
        val call = tripsEndpoint.queryTrips(
            session.userId,
            session.deviceId,
            sinceDay,
            untilDay,
            pageNo
        )
        // The when is exhaustive over the three response kinds, so every path either returns the
        // schema or throws TripsException.
        return when (val response = networking.call(call)) {
            is ArityResponse.Success -> {
                // A Success whose body is null is treated the same as ErrorNoBody.
                response.data
                    ?: throw TripsRepository.TripsException(
                        httpErrorEmptyBody(
                            this,
                            tripSummaryTag
                        )
                    )
            }
            is ArityResponse.ErrorNoBody -> {
                throw TripsRepository.TripsException(httpErrorEmptyBody(this, tripSummaryTag))
            }
            is ArityResponse.ErrorNotOk -> {
                throw TripsRepository.TripsException(
                    httpErrorBadRequest(
                        this,
                        response.code,
                        response.message ?: "",
                        tripSummaryTag
                    )
                )
            }
        }
    }

    /**
     * Fetches all trips for the user by looping through pages until all trips are returned
     */
    @Throws(TripsRepository.TripsException::class, ConversionException::class)
    override suspend fun queryAllTripsForUser(): TripIntelInfo {
        // Without a session there are no user or device ids to send, so this throws before any
        // request is made.
        val session = sessionStore.fetchSession()
            ?: throw TripsRepository.TripsException("Unable to request a session refresh as there is not currently a session stored on this device. Please reinitialize AritySDK.")
        val allTripsSchema = ArrayList<TripSummarySchema>()
        // Despite its name, true means another page should be fetched; setting it false ends the
        // loop.
        var end = true
        var pageNo = 0
        val sinceDay: String
        val untilDay: String
        try {
            // Zero asks for the day containing the epoch, and the upper bound is the end of
            // tomorrow, so the range covers all trips up to now.
            sinceDay = converter.toBeginningOfDayString(0)
            untilDay = converter.toEndOfDayString(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
        } catch (e: Exception) {
            // A failure building the date strings is reported and yields an empty result instead
            // of an exception.
            exceptionManager.notifyExceptionOccurred(e)
            // no trips returned
            return converter.convert(allTripsSchema)
        }
        while (end) {
            try {
                val schema =
                    executeTripSummaryWebRequest(session, sinceDay, untilDay, pageNo)
                // A null trips list ends paging without adding that page, while an empty list is
                // added and also ends paging, because 0 is less than 25.
                val trips = schema.data.trips
                // add to returned list
                if (trips != null) {
                    allTripsSchema.add(schema)
                    // if there's not a full page of trips, stop
                    if (trips.size < 25) {
                        end = false
                    }
                } else {
                    end = false
                }
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation is not mistaken for a failed page and
                // swallowed by the catch below.
                throw e
            } catch (e: Exception) {
                // Any other failure, including TripsException from the request, is reported and
                // stops paging while keeping the pages already collected.
                exceptionManager.notifyExceptionOccurred(e)
                end = false
            }
            // Runs even on the last pass; the value is unused after the loop ends.
            pageNo++
        }
        return converter.convert(allTripsSchema)
    }

    @Throws(TripsRepository.TripsException::class)
    override suspend fun queryTrips(
        since: Long,
        until: Long,
        pageNo: Int
    ): TripIntelInfo {
        // Every failure is reported and rethrown wrapped in a new TripsException, so even a
        // TripsException arrives wrapped inside another.
        try {
            val session = sessionStore.fetchSession()
                ?: throw TripsRepository.TripsException("Unable to request a session refresh as there is not currently a session stored on this device. Please reinitialize AritySDK.")
            val sinceDay = converter.toBeginningOfDayString(since)
            val untilDay = converter.toEndOfDayString(until)
            val response = executeTripSummaryWebRequest(session, sinceDay, untilDay, pageNo)
            // The page number is passed to the converter together with the single page schema.
            return converter.convert(response, pageNo)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            throw TripsRepository.TripsException(e)
        }
    }

    @Throws(TripsRepository.TripsException::class)
    override suspend fun queryTripDetails(tripId: String): TripIntelDetail {
        try {
            val session = sessionStore.fetchSession()
                ?: throw TripsRepository.TripsException("Unable to request a session refresh as there is not currently a session stored on this device. Please reinitialize AritySDK.")
            val response = tripsEndpoint.queryTripDetails(session.userId, session.deviceId, tripId)
            return when (val result = networking.call(response)) {
                is ArityResponse.Success -> {
                    // Both a null body and a null conversion result become ConversionException,
                    // which is turned into a TripsException carrying only its message and is then
                    // wrapped again by the outer catch.
                    try {
                        converter.convert(
                            tripId,
                            result.data
                                ?: throw ConversionException(
                                    httpErrorEmptyBody(
                                        this,
                                        tripDetailTag
                                    )
                                )
                        )
                            ?: throw ConversionException(
                                httpErrorEmptyBody(
                                    this,
                                    tripDetailTag
                                )
                            )
                    } catch (e: ConversionException) {
                        throw TripsRepository.TripsException(e.message)
                    }
                }
                is ArityResponse.ErrorNoBody -> {
                    throw TripsRepository.TripsException(httpErrorEmptyBody(this, tripDetailTag))
                }
                is ArityResponse.ErrorNotOk -> {
                    throw TripsRepository.TripsException(
                        httpErrorBadRequest(
                            this,
                            result.code,
                            result.message ?: "",
                            tripDetailTag
                        )
                    )
                }
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            throw TripsRepository.TripsException(e)
        }
    }

    @Throws(TripsRepository.TripsException::class)
    override suspend fun fetchTripGpsTrail(tripId: String): List<TripGeopoint> {
        try {
            val session = sessionStore.fetchSession()
                ?: throw TripsRepository.TripsException("Unable to request a session refresh as there is not currently a session stored on this device. Please reinitialize AritySDK.")
            // This endpoint takes the trip id first, followed by device id and user id.
            val response = tripsEndpoint.fetchTripGeopoints(tripId, session.deviceId, session.userId)
            return when (val result = networking.call(response)) {
                is ArityResponse.Success -> {
                    // Unlike queryTripDetails, a ConversionException here is not rethrown by
                    // message; the outer catch reports it and wraps it directly.
                    converter.convert(
                        result.data
                            ?: throw ConversionException(
                                httpErrorEmptyBody(
                                    this,
                                    fetchTripGpsTrailTag
                                )
                            )
                    )
                        ?: throw ConversionException(
                            httpErrorEmptyBody(
                                this,
                                fetchTripGpsTrailTag
                            )
                        )
                }
                is ArityResponse.ErrorNoBody -> {
                    throw TripsRepository.TripsException(
                        httpErrorEmptyBody(
                            this,
                            fetchTripGpsTrailTag
                        )
                    )
                }
                is ArityResponse.ErrorNotOk -> {
                    throw TripsRepository.TripsException(
                        httpErrorBadRequest(
                            this,
                            result.code,
                            result.message ?: "",
                            fetchTripGpsTrailTag
                        )
                    )
                }
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            throw TripsRepository.TripsException(e)
        }
    }

    @Throws(TripsRepository.TripsException::class)
    override suspend fun updateTrip(properties: TripUpdateProperties) {
        try {
            val session = sessionStore.fetchSession()
                ?: throw TripsRepository.TripsException("Unable to request a session refresh as there is not currently a session stored on this device. Please reinitialize AritySDK.")
            // The update request carries the user id, the trip id and the converted properties,
            // but no device id.
            val response = tripsEndpoint.updateTrip(
                session.userId,
                properties.tripId,
                converter.convert(properties)
            )
            // Success needs no body, so it is accepted as is and nothing is returned.
            when (val result = networking.call(response)) {
                is ArityResponse.Success -> {}
                is ArityResponse.ErrorNoBody -> {
                    throw TripsRepository.TripsException(httpErrorEmptyBody(this, tripUpdateTag))
                }
                is ArityResponse.ErrorNotOk -> {
                    throw TripsRepository.TripsException(
                        httpErrorBadRequest(
                            this,
                            result.code,
                            result.message ?: "",
                            tripUpdateTag
                        )
                    )
                }
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            throw TripsRepository.TripsException(e)
        }
    }
}
