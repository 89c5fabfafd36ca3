/*
 * Retrofit interface for one POST that reactivates a user's enrollment within an organization. It
 * sends a JSON body and a caller-supplied Authorization header, and returns an unexecuted Call.
 */
package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.core.api.schema.registration.ReconnectRequestSchema
import com.selrator.appex.core.api.schema.registration.ReconnectResponseSchema
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ReconnectEndpoint {

    /**
     * The bearerToken is sent as given, so callers must include any scheme prefix themselves.
     */
    @Headers("Content-Type: application/json")
    @POST("enrollment/v1/orgs/{orgId}/users/{userId}/reactivation")
    fun reconnectSession(
        @Header("Authorization") bearerToken: String,
        @Path("orgId") orgId: String,
        @Path("userId") userId: String,
        @Body request: ReconnectRequestSchema
    ): Call<ReconnectResponseSchema>

    companion object
}
