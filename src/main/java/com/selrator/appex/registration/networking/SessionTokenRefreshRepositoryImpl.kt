/*
 * Refreshes the stored session by sending its refresh token, org, user and device id to the
 * refresh endpoint. The returned tokens are saved through sessionStore, and observers receive
 * onSessionTokenRefreshed with the stored result. Every failure path notifies
 * onSessionRefreshFailed and returns null instead of throwing: a missing session, a blank refresh
 * token, an empty payload, an error response or an exception.
 */
package com.selrator.appex.registration.networking

import androidx.annotation.WorkerThread
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.SessionTokenRefreshException
import com.selrator.appex.core.api.schema.registration.DeviceIdSchema
import com.selrator.appex.core.api.schema.registration.SessionRefreshSchema
import com.selrator.appex.core.data.ArityResponse
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.core.observable.BaseObservableImpl
import com.selrator.appex.registration.ArityRegistration
import com.selrator.appex.registration.networking.endpoint.TokenRefreshEndpoint
import kotlinx.coroutines.CoroutineScope

internal class SessionTokenRefreshRepositoryImpl(
    private val endpoint: TokenRefreshEndpoint,
    private val networking: Networking,
    private val sessionStore: SessionStore,
    override val exceptionManager: ExceptionManager,
    override val scope: CoroutineScope
) : BaseObservableImpl<ArityRegistration.SessionTokenListener>(),
    SessionTokenRefreshRepository {

    /**
     * Listeners receive the description wrapped in a SessionTokenRefreshException, not the bare
     * string.
     */
    private fun notifyOfSessionRefreshFailure(errorDescription: String) {
        notify(SessionTokenRefreshException(errorDescription)) {
            onSessionRefreshFailed(it)
        }
    }

    /**
     * With a payload, this returns whatever sessionStore.refreshSession gives back. If that is
     * null, return@also skips the success notification and no failure is reported either. A null
     * payload reports a failure and yields null.
     */
    private fun updateSession(
        originalSession: Session,
        sessionRefreshSchema: SessionRefreshSchema?
    ): Session? =
        sessionRefreshSchema?.let { refreshSchema ->
            sessionStore.refreshSession(originalSession, refreshSchema.mobileToken, refreshSchema.refreshToken)
                .also { refreshedSession ->
                    notify(refreshedSession ?: return@also) {
                        onSessionTokenRefreshed(it)
                    }
                }
        } ?: run {
            notifyOfSessionRefreshFailure("Session Refresh Response Payload is empty")
            null
        }

    /**
     * networking.execute runs the call synchronously, so this blocks its thread until the endpoint
     * answers or throws.
     */
    @WorkerThread
    override fun refreshSession(): Session? {
        val originalSession = sessionStore.fetchSession()
        // A stored session with a blank refresh token is treated the same as having no session at
        // all.
        if (originalSession == null || originalSession.refreshToken.isBlank()) {
            notifyOfSessionRefreshFailure("Not currently registered, initialize Arity and try again.")
            return null
        }
        return try {
            when (
                val result: ArityResponse<SessionRefreshSchema> =
                    networking.execute(
                        endpoint.refreshSession(
                            token = originalSession.refreshToken,
                            orgId = originalSession.orgId,
                            userId = originalSession.userId,
                            DeviceIdSchema(originalSession.deviceId)
                        )
                    )
            ) {
                is ArityResponse.Success -> updateSession(originalSession, result.data)
                is ArityResponse.ErrorNoBody -> {
                    notifyOfSessionRefreshFailure("Session Token refresh call returned successfully but the response body was empty")
                    null
                }
                is ArityResponse.ErrorNotOk -> {
                    notifyOfSessionRefreshFailure("Http Code: ${result.code}: Token refresh call returned success but response body was empty")
                    null
                }
            }
        } catch (ex: Exception) {
            // A thrown exception with no message is reported as the text "null".
            notifyOfSessionRefreshFailure(ex.message.toString())
            null
        }
    }
}
