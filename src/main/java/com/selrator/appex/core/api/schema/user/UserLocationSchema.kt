package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds lat long information.
 * @property longitude its a geographic longitude.
 * @property latitude its a geographic latitude.
 */
@JsonClass(generateAdapter = true)
class UserLocationSchema(
    @Json(name = "longitude") val longitude: Double,
    @Json(name = "latitude") val latitude: Double
)
