/*
 * Sends each request once and, when it comes back 401 on a path without "refresh" and no refresh
 * is running, shuts down driving and starts a token refresh through the shared
 * tokenRefreshManager. Whenever that manager reports a refresh in progress, the call waits for it
 * to finish. It then resends the request with the stored session's mobile token as a bearer
 * header. An expired killswitch skips all of this and returns the first response untouched.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Killswitch
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.di.KoinKomponent
import com.selrator.appex.core.networking.data.AuthToken
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import org.koin.core.component.inject

internal class SessionInterceptorImpl(
    private val killswitch: Killswitch,
    private val sessionStore: SessionStore,
    private val tokenRefreshManager: TokenRefreshManager,
    private val exceptionManager: ExceptionManager
) : SessionInterceptor,
    KoinKomponent {

    /**
     * Resolved lazily from Koin on first use rather than passed in through the constructor.
     */
    private val driving: ArityDriving by inject()

    private fun isUnauthorized(responseCode: Int) = responseCode == HttpURLConnection.HTTP_UNAUTHORIZED

    private fun proceedWithAuth(oldRequest: Request, token: String, chain: Interceptor.Chain): Response {
        // header() replaces any Authorization header already on the request, so the retry carries
        // only the new token.
        val newRequest = oldRequest.newBuilder()
            .header("Authorization", AuthToken.BearerToken(token).toString())
            .method(oldRequest.method, oldRequest.body)
            .build()

        return chain.proceed(newRequest)
    }

    // Waits while a token refresh is in progress, checking every 50 ms, for at most the refresh
    // call's own 10 second limit
    private fun awaitTokenRefresh() {
        var checks = 0L
        // Returns as soon as isUpdating turns false, or when the cap is reached even if the
        // refresh is still running.
        while (tokenRefreshManager.isUpdating && checks < 200) {
            Thread.sleep(50)
            checks++
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request is always sent once before any check; the authenticated retry is a second
        // chain.proceed call.
        val response = chain.proceed(request)

        if (killswitch.isExpired()) {
            return response
        }

        // Skipping paths containing "refresh" stops a 401 from the refresh call itself from
        // starting another refresh. The isUpdating check keeps concurrent 401s from starting more
        // than one refresh.
        if (!request.url.encodedPath.contains("refresh") && isUnauthorized(response.code) && !tokenRefreshManager.isUpdating) {
            driving.shutdown()
            tokenRefreshManager.refreshToken()
        }

        // This also holds when another call started the refresh, so any response arriving
        // meanwhile, even a successful one, is replaced by a retry once a session exists.
        if (tokenRefreshManager.isUpdating) {
            awaitTokenRefresh()
            var closed = false
            try {
                val session = sessionStore.fetchSession()
                if (session != null) {
                    // The first response is closed before the chain is called again, so its body
                    // and connection are released.
                    response.closeQuietly()
                    closed = true
                    return proceedWithAuth(request, session.mobileToken, chain)
                }
            } catch (e: Exception) {
                // Failures while reading the session are reported and the original response is
                // returned; once it has been closed for the retry, the failure is rethrown.
                exceptionManager.notifyExceptionOccurred(e)
                if (closed) throw e
            }
        }

        return response
    }
}
