/*
 * Trip list payload holding an optional time window given as two strings and an optional list of
 * trips.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripsDataSchema(
    @Json(name = "since")
    val since: String?,

    @Json(name = "until")
    val until: String?,

    @Json(name = "trips")
    val trips: List<TripDataSchema>?
)
