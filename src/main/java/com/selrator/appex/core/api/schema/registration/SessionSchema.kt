/*
 * Carries the identifiers and tokens of a device session as seven required strings. Each string
 * maps one-to-one to a JSON key of the same name.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SessionSchema(
    @Json(name = "orgId") val orgId: String,
    @Json(name = "userId") val userId: String,
    @Json(name = "deviceId") val deviceId: String,
    @Json(name = "mobileToken") val mobileToken: String,
    @Json(name = "refreshToken")  val refreshToken: String,
    @Json(name = "groupId") val groupId: String,
    @Json(name = "modelName") val modelName: String
) {
    /**
     * Lists all seven fields in an order that starts with userId. This differs from the
     * constructor and JSON order, which start with orgId.
     */
    override fun toString(): String {
      return "{userId: $userId," +
              " deviceId: $deviceId," +
              " orgId: $orgId," +
              " mobileToken: $mobileToken," +
              " refreshToken: $refreshToken," +
              " groupId: $groupId," +
              " modelName: $modelName}"
    }
}
