/*
 * Declares the HTTP calls the location SDK makes through Retrofit. Each call takes its full URL at
 * call time instead of a fixed path, and each returns an RxJava Single that emits one parsed body
 * or fails.
 */
package com.galrator.sdk.locationsdk.network

import com.galrator.sdk.locationsdk.network.request.DataPointsRequest
import com.galrator.sdk.locationsdk.network.request.ResponseFilterRequest
import com.galrator.sdk.locationsdk.network.request.TriggerRequest
import com.galrator.sdk.locationsdk.network.response.NearbyPoiResponse
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

internal interface LocationApi {

    @GET
    fun fetchProvisioning(@Url url: String): io.reactivex.rxjava3.core.Single<ProvisioningResponse>

    /**
     * Only the batch upload gets this fixed header; the report and nearby-query POSTs send their
     * bodies without it.
     */
    @Headers("x-xad-batch: true")
    @POST
    fun postBatch(
        @Url url: String,
        @Body events: DataPointsRequest
    ): io.reactivex.rxjava3.core.Single<Unit>

    @POST
    fun postReport(@Url url: String, @Body report: TriggerRequest): io.reactivex.rxjava3.core.Single<Unit>


    @POST
    fun postNearbyPoiQuery(@Url url: String, @Body request: ResponseFilterRequest): io.reactivex.rxjava3.core.Single<NearbyPoiResponse>

}
