/*
 * Holds a required status and a required data object, read from the JSON keys "status" and "data".
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripDetailsSchema(
    @Json(name = "status") val status: TripsStatusSchema,
    @Json(name = "data") val data: TripDetailsDataSchema
)
