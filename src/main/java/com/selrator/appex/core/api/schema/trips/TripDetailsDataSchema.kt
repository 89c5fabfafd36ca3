/*
 * Wraps one required TripInfoSchema read from the tripInfo key.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripDetailsDataSchema(
    @Json(name = "tripInfo") val tripInfo: TripInfoSchema
)
