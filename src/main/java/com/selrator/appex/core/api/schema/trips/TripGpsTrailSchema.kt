/*
 * Four required GPS trail fields, and each @Json name equals its property name.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripGpsTrailSchema(
    @Json(name = "accuracy")
    val accuracy: Int,
    @Json(name = "location")
    val location: TripLocationSchema,
    @Json(name = "speed")
    val speed: Int,
    @Json(name = "time")
    val time: String
)
