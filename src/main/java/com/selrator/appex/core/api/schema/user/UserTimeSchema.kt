package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds time information.
 * @property earliest the earliest time.
 * @property median the median time.
 * @property latest the latest time.
 */
@JsonClass(generateAdapter = true)
class UserTimeSchema(
    @Json(name = "earliest") val earliest: Int,
    @Json(name = "median") val median: Int,
    @Json(name = "latest") val latest: Int
)
