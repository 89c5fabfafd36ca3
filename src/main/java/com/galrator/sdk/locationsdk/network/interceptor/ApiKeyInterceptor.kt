/*
 * Attaches the API key from PrefManager as a header on every request passing through this OkHttp
 * interceptor, choosing the header name by the request URL.
 */
package com.galrator.sdk.locationsdk.network.interceptor

import com.galrator.sdk.locationsdk.database.PrefManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class ApiKeyInterceptor(private val prefManager: PrefManager) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
            .addHeader(
                getApiKeyHeaderName(originalRequest),
                prefManager.apiKey
            )

        val requestWithApiKey = builder.build()
        return chain.proceed(requestWithApiKey)
    }

    private fun getApiKeyHeaderName(originalRequest: Request): String {
        // The test is exact equality on the whole URL string, so any extra query or path
        // difference from the provisioned apiUrl selects x-xad-k.
        return if (originalRequest.url.toString() == prefManager.provisioning.getEndpoints().apiUrl) {
            "x-api-key"
        } else {
            "x-xad-k"
        }
    }
}
