/*
 * Declares the Retrofit calls for the trips API: listing trip summaries, reading one trip's
 * details or geopoints, and updating a trip's properties. Each method returns an unexecuted Call,
 * which the caller must execute or enqueue. The read calls pass the identity in userId and
 * deviceId headers, while updateTrip puts userId in its path.
 */
package com.selrator.appex.intel.trips.networking.endpoint

import com.selrator.appex.core.api.schema.trips.TripDetailsSchema
import com.selrator.appex.core.api.schema.trips.TripGeopointSchema
import com.selrator.appex.core.api.schema.trips.TripSummarySchema
import com.selrator.appex.core.api.schema.trips.TripUpdatePropertiesSchema
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TripsEndpoint {

    companion object {

        /**
         * Every request path uses this constant, so all four calls target the same API version.
         */
        private const val ROOT_NAME_VERSION = "v3"
    }

    /**
     * since and until go out as raw strings, and pageNo is sent as the offset query parameter.
     */
    @GET("drivingBehavior/$ROOT_NAME_VERSION/trips")
    @Headers("Content-Type: application/json")
    fun queryTrips(
        @Header("userId") userId: String,
        @Header("deviceId") deviceId: String,
        @Query("since") since: String,
        @Query("until") until: String,
        @Query("offset") pageNo: Int,
    ): Call<TripSummarySchema>

    @GET("drivingBehavior/$ROOT_NAME_VERSION/trips/{tripId}/geopoints")
    @Headers("Content-Type: application/json")
    fun fetchTripGeopoints(
        @Path("tripId") tripId: String,
        @Header("deviceId") deviceId: String,
        @Header("userId") userId: String
    ): Call<TripGeopointSchema>

    /**
     * Sends no deviceId header and returns the raw ResponseBody rather than a parsed schema.
     */
    @Headers("Content-Type: application/json")
    @PUT("drivingbehavior/$ROOT_NAME_VERSION/users/{userId}/trips/{tripId}")
    fun updateTrip(
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Body properties: TripUpdatePropertiesSchema,
    ): Call<ResponseBody>

    @GET("drivingBehavior/$ROOT_NAME_VERSION/trips/{tripId}")
    @Headers("Content-Type: application/json")
    fun queryTripDetails(
        @Header("userId") userId: String,
        @Header("deviceId") deviceId: String,
        @Path("tripId") tripId: String,
        ): Call<TripDetailsSchema>
}
