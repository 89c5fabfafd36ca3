/*
 * Adds a bearer Authorization header carrying the stored session's mobile token to every request;
 * when no session is stored, the request is sent unchanged.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.data.AuthToken
import okhttp3.Interceptor
import okhttp3.Response

internal class TokenInterceptor(
    private val sessionStore: SessionStore
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val session = sessionStore.fetchSession()
        return session?.let {
            val bearerToken = AuthToken.BearerToken(it.mobileToken)
            // addHeader appends, so an Authorization header already on the request stays alongside
            // the new one.
            chain.proceed(
                request.newBuilder()
                    .addHeader("Authorization", bearerToken.toString())
                    .build()
            )
        } ?: chain.proceed(request)
    }
}
