/*
 * Holds one point as non-null longitude and latitude doubles under same-named JSON keys.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripLocationSchema(
    @Json(name = "longitude") val longitude: Double,
    @Json(name = "latitude") val latitude: Double
)
