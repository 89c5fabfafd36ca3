/*
 * Immutable record of one commute: a likelihood, an origin and a destination, departure and
 * arrival day-of-week and time, and an updatedTs string, each bound to its same-named JSON key.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserCommuteSchema(
    @Json(name = "likelihood") val likelihood: Double,
    @Json(name = "origin") val origin: UserOriginSchema,
    @Json(name = "departureDayOfWeek") val departureDayOfWeek: Int,
    @Json(name = "departureTime") val departureTime: UserTimeSchema,
    @Json(name = "destination") val destination: UserDestinationSchema,
    @Json(name = "arrivalDayOfWeek") val arrivalDayOfWeek: Int,
    @Json(name = "arrivalTime") val arrivalTime: UserTimeSchema,
    @Json(name = "updatedTs") val updatedTs: String
)
