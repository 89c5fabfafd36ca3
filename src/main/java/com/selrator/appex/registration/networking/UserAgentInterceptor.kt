/*
 * Stamps each outgoing OkHttp request with a User-Agent header taken from the injected UserAgent.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.common.UserAgent
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val userAgent: UserAgent,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any earlier User-Agent value, and a null userAgentString is sent as an
        // empty value.
        return chain.proceed(
            chain
                .request()
                .newBuilder()
                .header(name = "User-Agent", value = userAgent.userAgentString.orEmpty())
                .build(),
        )
    }
}
