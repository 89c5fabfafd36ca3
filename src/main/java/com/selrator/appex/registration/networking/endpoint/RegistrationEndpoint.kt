/*
 * Retrofit interface for the registration calls: getting an enrollment token from a form-encoded
 * OAuth request, enrolling the device, unenrolling a user within an organization, and opting the
 * user out of data sale. Every method returns an unexecuted Call. All calls except the token
 * request take their Authorization header value from the caller.
 */
package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest
import com.selrator.appex.core.api.schema.registration.EnrollmentTokenSchema
import com.selrator.appex.core.api.schema.registration.SessionSchema
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface RegistrationEndpoint {

    /**
     * The declared header replaces the body's own media type, so requestBody must already be
     * form-encoded.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("platform/oauth/v3/token")
    fun fetchEnrollmentToken(
       @Body requestBody: RequestBody
    ): Call<EnrollmentTokenSchema>

    /**
     * No body is sent; only the Authorization header goes with this POST.
     */
    @Headers("Content-Type: application/json")
    @POST("enrollment/v1/enrollment")
    fun enrollDevice(
        @Header("Authorization") bearerToken: String
    ): Call<SessionSchema>

    /**
     * The Void result means only the status code is useful; the body of a success is null.
     */
    @Headers("Content-Type: application/json")
    @PUT("enrollment/v1/orgs/{orgId}/users/{userId}/unenrollment")
    fun unenrollDevice(
        @Header("Authorization") bearerToken: String,
        @Path("orgId") orgId: String,
        @Path("userId") userId: String
    ): Call<Void>

    /**
     * ResponseBody leaves the reply undecoded, and callers must close it once read.
     */
    @Headers("Content-Type: application/json")
    @POST("arity-customer-targeting/v2/opt-out-user")
    fun dataSaleOptOut(
        @Header("Authorization") bearerToken: String,
        @Body request: DataSaleOptOutRequest
    ): Call<ResponseBody>
    companion object
}
