/*
 * JSON shape of a token response, mapping snake_case keys such as access_token onto four required
 * string properties.
 */
package com.selrator.appex.core.api.schema.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EnrollmentTokenSchema(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "token_type") val tokenType: String,
    @Json(name = "expires_in") val expiresIn: String,
    @Json(name = "scope") val scope: String
) {
    /**
     * Prints every field, including the access token.
     */
    override fun toString(): String =
        "{accessToken: $accessToken, tokenType: $tokenType, expiresIn: $expiresIn, scope: $scope}"
}
