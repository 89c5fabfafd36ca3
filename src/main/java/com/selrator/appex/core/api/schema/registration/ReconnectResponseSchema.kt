/*
 * Holds the two token strings read from a reconnect reply. Both are required and non-null.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReconnectResponseSchema(
    @Json(name = "mobileToken") val mobileToken: String,
    @Json(name = "refreshToken")  val refreshToken: String
)
