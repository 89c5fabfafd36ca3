/*
 * One GPS trail point with a time string, location, speed and integer accuracy.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripGeopointGpsTrailSchema(
    val time: String,
    val location: TripGeopointGpsLocationSchema,
    val speed: Double,
    val accuracy: Int
)
