/*
 * Declares the Retrofit call that posts a log packet.
 */
package com.selrator.appex.logging.http

import com.selrator.appex.logging.http.request.LoggingMetaInfoRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LoggingEndpoint {

    /**
     * Suspends until the server replies and returns the raw response body; every request carries
     * the appex-log-data dataType header.
     */
    @POST("drivingbehavior/v3/mobileAnalyticsDataUpload")
    @Headers("dataType: appex-log-data")
    suspend fun uploadLogs(
        @Body request: LoggingMetaInfoRequest
    ): ResponseBody
}
