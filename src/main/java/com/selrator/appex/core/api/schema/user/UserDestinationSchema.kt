/*
 * A destination given as the area bounded by its northeast and southwest UserLocationSchema
 * corners.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserDestinationSchema(
    @Json(name = "northeast") val northeast: UserLocationSchema,
    @Json(name = "southwest") val southwest: UserLocationSchema
)
