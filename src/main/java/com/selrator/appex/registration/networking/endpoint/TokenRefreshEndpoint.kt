/*
 * Retrofit interface for one POST that refreshes a user's session within an organization. The
 * refresh token goes in a header named refresh_token rather than Authorization, and DeviceIdSchema
 * is sent as the JSON body.
 */
package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.core.api.schema.registration.DeviceIdSchema
import com.selrator.appex.core.api.schema.registration.SessionRefreshSchema
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface TokenRefreshEndpoint {

    @Headers("Content-Type: application/json")
    @POST("enrollment/v1/orgs/{orgId}/users/{userId}/tokens/refresh")
    fun refreshSession(
        @Header("refresh_token") token: String,
        @Path("orgId") orgId: String,
        @Path("userId") userId: String,
        @Body requestBody: DeviceIdSchema
    ): Call<SessionRefreshSchema>

    companion object
}
