/*
 * Declares a Retrofit interface for a single JSON POST that sends a commute query for one org and
 * user. It returns a call that yields the user behaviour schema.
 */
package com.selrator.appex.intel.user.networking.endpoint

import com.selrator.appex.core.api.schema.user.UserBehaviorRequestSchema
import com.selrator.appex.core.api.schema.user.UserBehaviorSchema

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface UserEndpoint {

    /**
     * Both path values are substituted into the URL template. The returned Call is not run until
     * the caller executes or enqueues it.
     */
    @POST("user-commutes/v2/orgs/{orgId}/users/{userId}/commute-query")
    @Headers("Content-Type: application/json")
    fun queryUserBehavior(
        @Path("orgId") orgId: String,
        @Path("userId") userId: String,
        @Body request: UserBehaviorRequestSchema
    ): Call<UserBehaviorSchema>

    companion object
}
