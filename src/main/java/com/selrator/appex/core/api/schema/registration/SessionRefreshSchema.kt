/*
 * Carries the mobile and refresh token strings of a session refresh as two required JSON fields.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SessionRefreshSchema(
    @Json(name = "mobileToken") val mobileToken: String,
    @Json(name = "refreshToken") val refreshToken: String
)
