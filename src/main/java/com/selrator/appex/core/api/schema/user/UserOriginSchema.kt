package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds information about an origin region.
 * @property northeast The northeast corner of the region,
 * indicated by longitude and latitude.
 * @property southwest The southwest corner of the region,
 * indicated by longitude and latitude.
 * @property dwellDuration The minimum, median,
 * and maximum dwell duration.
 */
@JsonClass(generateAdapter = true)
class UserOriginSchema(
    @Json(name = "northeast") val northeast: UserLocationSchema,
    @Json(name = "southwest") val southwest: UserLocationSchema,
    @Json(name = "dwellDuration") val dwellDuration: UserDurationSchema,
)
