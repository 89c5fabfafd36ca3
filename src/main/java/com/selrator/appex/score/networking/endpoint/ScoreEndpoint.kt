package com.selrator.appex.score.networking.endpoint

import com.selrator.appex.core.api.schema.score.ScoreSchema
import com.selrator.appex.core.api.schema.score.SimpleScoreSchema

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Both calls use the same orgId and userId path pair and differ only in the last segment, score
 * versus user-score.
 */
interface ScoreEndpoint {

    /**
     * Fetch the score for a given user
     * @param orgId The id of the organization to which a user is associated
     * @param userId The id of the user whose score is fetched
     */
    @GET("drivinginsights/v1/orgs/{orgId}/users/{userId}/score")
    @Headers("Content-Type: application/json")
    fun queryScore(@Path("orgId") orgId: String,
                   @Path("userId") userId: String
    ): Call<ScoreSchema>

    /**
     * Fetch the simple score for a given user
     * @param orgId The id of the organization to which a user is associated
     * @param userId The id of the user whose score is fetched
     */
    @GET("drivinginsights/v1/orgs/{orgId}/users/{userId}/user-score")
    @Headers("Content-Type: application/json")
    fun querySimpleScore(@Path("orgId") orgId: String,
                         @Path("userId") userId: String
    ): Call<SimpleScoreSchema>

    /**
     * Empty companion object, left so extension functions can hang off ScoreEndpoint.
     */
    companion object
}
