/*
 * Minimum, median and maximum Int values, each read from its same-named JSON key, with no ordering
 * between them enforced.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserDurationSchema(
    @Json(name = "minimum") val minimum: Int,
    @Json(name = "median") val median: Int,
    @Json(name = "maximum") val maximum: Int
)
