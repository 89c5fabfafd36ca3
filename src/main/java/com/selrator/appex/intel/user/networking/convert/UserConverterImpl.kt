/*
 * Maps user-commute requests to wire schemas, and response schemas back to UserCommutes, with one
 * small helper per nested type. Outbound, days of week become integers from 0 for Sunday to 6 for
 * Saturday, and locations shrink to latitude and longitude. Inbound, the integers are mapped back,
 * and out-of-range days and unparseable timestamps raise ConversionException. Every inbound
 * coordinate becomes a TripGeopoint carrying the shared reverse geocoder. A single bad commute
 * fails the whole response conversion.
 */
package com.selrator.appex.intel.user.networking.convert

import com.selrator.appex.core.api.common.Location
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.schema.user.UserBehaviorRequestSchema
import com.selrator.appex.core.api.schema.user.UserBehaviorSchema
import com.selrator.appex.core.api.schema.user.UserCommuteSchema
import com.selrator.appex.core.api.schema.user.UserDestinationSchema
import com.selrator.appex.core.api.schema.user.UserDurationSchema
import com.selrator.appex.core.api.schema.user.UserLocationSchema
import com.selrator.appex.core.api.schema.user.UserOriginSchema
import com.selrator.appex.core.api.schema.user.UserTimeSchema
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.user.UserCommute
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest
import com.selrator.appex.core.api.user.UserDayOfWeek
import com.selrator.appex.core.api.user.UserDestination
import com.selrator.appex.core.api.user.UserDuration
import com.selrator.appex.core.api.user.UserOrigin
import com.selrator.appex.core.api.user.UserTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

internal class UserConverterImpl(
    private val reverseGeocoder: ReverseGeocoder,
) : UserConverter {
    private companion object {
        // time formatting parsing
        @Throws(ConversionException::class)
        fun parseTimestamp(str: String): Long {
            return try {
                if (str.isBlank()) {
                    0L
                } else {
                    // A new formatter is made on each call, since SimpleDateFormat keeps mutable
                    // state and is not thread-safe.
                    val sdf =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
                    sdf.parse(str)?.time ?: 0L
                }
            } catch (e: ParseException) {
                throw ConversionException(e.message ?: "unable to convert from $str")
            }

        }
    }

    /**
     * Every geopoint built here gets the injected reverse geocoder, so all converted locations
     * share it.
     */
    private fun toTripGeopoint(location: UserLocationSchema): TripGeopoint {
        return TripGeopoint(location.latitude, location.longitude, reverseGeocoder = reverseGeocoder)
    }

    /**
     * Only latitude and longitude are sent; any other Location data is dropped.
     */
    private fun toLocationSchema(location: Location): UserLocationSchema {
        return UserLocationSchema(
            latitude = location.latitude,
            longitude = location.longitude,
        )
    }

    @Throws(ConversionException::class)
    private fun toUserCommutesRequest(request: UserBehaviorRequestSchema): UserCommutesRequest {
        return UserCommutesRequest(
            origin = request.origin?.let { toTripGeopoint(it) },
            departureDayOfWeek = request.departureDayOfWeek?.let { intToDayOfWeek(it) },
            departureTimeOfDaySecs = request.departureTime,
            destination = request.destination?.let { toTripGeopoint(it) },
            arrivalDayOfWeek = request.arrivalDayOfWeek?.let { intToDayOfWeek(it) },
            arrivalTimeOfDaySecs = request.arrivalTime,
            limit = request.limit,
        )
    }

    /**
     * Wire numbering starts at 0 for Sunday, so MONDAY becomes 1; intToDayOfWeek inverts this
     * mapping exactly.
     */
    private fun dayOfWeekToInt(dayOfWeek: UserDayOfWeek): Int {
        return when (dayOfWeek) {
            UserDayOfWeek.SUNDAY -> 0
            UserDayOfWeek.MONDAY -> 1
            UserDayOfWeek.TUESDAY -> 2
            UserDayOfWeek.WEDNESDAY -> 3
            UserDayOfWeek.THURSDAY -> 4
            UserDayOfWeek.FRIDAY -> 5
            UserDayOfWeek.SATURDAY -> 6
        }
    }

    private fun toUserDestination(destination: UserDestinationSchema): UserDestination {
        return UserDestination(
            northeastCorner = toTripGeopoint(destination.northeast),
            southwestCorner = toTripGeopoint(destination.southwest),
        )
    }

    /**
     * The origin also carries a dwell-duration range, which destinations do not.
     */
    private fun toUserOrigin(origin: UserOriginSchema): UserOrigin {
        return UserOrigin(
            northeastCorner = toTripGeopoint(origin.northeast),
            southwestCorner = toTripGeopoint(origin.southwest),
            dwellDuration = toUserDuration(origin.dwellDuration),
        )
    }

    private fun toUserDuration(dwellDuration: UserDurationSchema): UserDuration {
        return UserDuration(
            minimum = dwellDuration.minimum,
            median = dwellDuration.median,
            maximum = dwellDuration.maximum,
        )
    }

    /**
     * Earliest, median and latest are copied as given, with no unit conversion.
     */
    private fun toUserTime(time: UserTimeSchema): UserTime {
        return UserTime(
            earliest = time.earliest,
            median = time.median,
            latest = time.latest,
        )
    }

    @Throws(ConversionException::class)
    private fun toUserCommute(commute: UserCommuteSchema): UserCommute {
        // lastUpdateTimeMs is 0 when updatedTs is blank, so 0 means no timestamp was sent.
        return UserCommute(
            likelihood = commute.likelihood,
            origin = toUserOrigin(commute.origin),
            departureDayOfWeek = intToDayOfWeek(commute.departureDayOfWeek),
            departureTimeOfDay = toUserTime(commute.departureTime),
            destination = toUserDestination(commute.destination),
            arrivalDayOfWeek = intToDayOfWeek(commute.arrivalDayOfWeek),
            arrivalTimeOfDay = toUserTime(commute.arrivalTime),
            lastUpdateTimeMs = parseTimestamp(commute.updatedTs),
        )

    }

    private fun toUserCommuteList(commutes: List<UserCommuteSchema>): List<UserCommute> {
        // map stops at the first commute that throws, so no partial list is returned.
        return commutes.map { commute -> toUserCommute(commute) }
    }

    @Throws(ConversionException::class)
    private fun intToDayOfWeek(dayOfWeek: Int): UserDayOfWeek {
        // Any value outside 0 to 6, such as 7 or -1, throws instead of wrapping around.
        return when (dayOfWeek) {
            0 -> UserDayOfWeek.SUNDAY
            1 -> UserDayOfWeek.MONDAY
            2 -> UserDayOfWeek.TUESDAY
            3 -> UserDayOfWeek.WEDNESDAY
            4 -> UserDayOfWeek.THURSDAY
            5 -> UserDayOfWeek.FRIDAY
            6 -> UserDayOfWeek.SATURDAY
            else -> throw ConversionException("invalid day of week value: $dayOfWeek")
        }
    }

    /**
     * Each nullable filter stays null in the schema rather than gaining a default; limit and demo
     * pass through unchanged.
     */
    override fun convert(request: UserCommutesRequest):
            UserBehaviorRequestSchema {
        return UserBehaviorRequestSchema(
            origin = request.origin?.let { toLocationSchema(it) },
            departureDayOfWeek = request.departureDayOfWeek?.let {
                dayOfWeekToInt(
                    it
                )
            },
            departureTime = request.departureTimeOfDaySecs,
            destination = request.destination?.let { toLocationSchema(it) },
            arrivalDayOfWeek = request.arrivalDayOfWeek?.let {
                dayOfWeekToInt(
                    it
                )
            },
            arrivalTime = request.arrivalTimeOfDaySecs,
            limit = request.limit,
            demo = request.demo,
        )
    }

    @Throws(ConversionException::class)
    override fun convert(schema: UserBehaviorSchema): UserCommutes {
        // Both the commute list and the echoed query are converted; a failure in either aborts the
        // whole result.
        return UserCommutes(
            commutes = toUserCommuteList(schema.data.commutes),
            query = toUserCommutesRequest(schema.data.query),
        )
    }
}
