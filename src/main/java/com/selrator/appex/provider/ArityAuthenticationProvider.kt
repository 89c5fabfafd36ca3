/*
 * Defines an abstract authentication provider. The host application supplies an enrollment token
 * and receives success or failure callbacks, while the nested Authenticator does the session
 * lookup, device enrollment, reconnection, data-sale opt-out and unenrollment against a
 * registration repository. The repository and session store arrive through the provide methods and
 * are copied into the Authenticator when it is first used. Both provide calls must therefore come
 * before the first authenticate, opt-out or unenroll call. Failures in the authenticate paths are
 * reported through the failure callback and turn into a null session rather than an exception.
 */
package com.selrator.appex.provider

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.AuthenticationProvider
import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest
import com.selrator.appex.core.api.registration.RegistrationRepository
import com.selrator.appex.core.data.SessionStore
import org.koin.core.component.KoinComponent

abstract class ArityAuthenticationProvider : AuthenticationProvider {
    /**
     * The lazy block reads both properties only once, on first access, so a provide call made
     * after that never reaches the Authenticator, which keeps whatever values (possibly null) it
     * captured.
     */
    private val authenticator by lazy {
        Authenticator(
            sessionStore = sessionStore,
            registrationRepository = registrationRepository,
        )
    }

    /**
     * Only the provide methods below can assign these fields, and nothing resets them to null.
     */
    var registrationRepository: RegistrationRepository? = null
        private set
    var sessionStore: SessionStore? = null
        private set

    /**
     * Fetches an enrollment token to be used during the user enrollment allowing for a successful
     * authentication to take place.
     *
     * @return A token String or null and should be implemented by the parent application.
     */
    abstract suspend fun fetchEnrollmentToken(): String?

    final override suspend fun authenticate(): Session? {
        // The method references tie the Authenticator's token fetch and callbacks to this
        // instance, so subclass overrides decide the token and see the outcome.
        return authenticator.authenticateWithEnrollment(
            fetchToken = ::fetchEnrollmentToken,
            onFailure = ::onAuthenticationFailed,
            onSuccess = ::onAuthenticationSucceeded,
        )
    }

    /**
     * Attempts to authenticate a user with the provided org id, user id, and device id.
     * If successful, the user's session will be returned. Note an enrollment token is still required
     * here.
     * @param orgId The org id of the user.
     * @param userId The user id of the user.
     * @param deviceId The device id of the user.
     * @return The session if successful, otherwise null.
     */
    final override suspend fun authenticate(orgId: String, userId: String, deviceId: String): Session? {
        // Unlike the no-argument overload, this path never reads a stored session and always
        // fetches a token, then reconnects the given identity.
        return authenticator.authenticateWithCredentials(
            orgId = orgId,
            userId = userId,
            deviceId = deviceId,
            fetchToken = ::fetchEnrollmentToken,
            onFailure = ::onAuthenticationFailed,
            onSuccess = ::onAuthenticationSucceeded,
        )
    }

    @Throws(RegistrationRepository.AcquireException::class)
    final override suspend fun optOutOfDataSale(
        session: Session,
        request: DataSaleOptOutRequest
    ) {
        // Any AcquireException from the repository reaches the caller here, since this path has no
        // catch.
        authenticator.optOutOfDataSale(
            session = session,
            request = request
        )
    }

    final override fun provideRegistrationRepository(registrationRepository: RegistrationRepository) {
        this.registrationRepository = registrationRepository
    }

    final override fun provideSessionStore(sessionStore: SessionStore) {
        this.sessionStore = sessionStore
    }

    @Throws(RegistrationRepository.AcquireException::class)
    final override suspend fun unenroll(session: Session) {
        authenticator.unenroll(session)
    }

    class Authenticator(
        val sessionStore: SessionStore?,
        val registrationRepository: RegistrationRepository?,
    ) : KoinComponent {
        suspend fun authenticateWithCredentials(
            orgId: String,
            userId: String,
            deviceId: String,
            fetchToken: suspend () -> String?,
            onSuccess: (userId: String, orgId: String, deviceId: String) -> Unit,
            onFailure: (Exception) -> Unit,
        ): Session? {
            try {
                val session =
                    fetchToken()?.let {
                        // A null token or a missing repository both leave the session null, which
                        // leads to the exception below. The session store is not needed on this
                        // path.
                        registrationRepository?.reconnectUser(it, orgId, userId, deviceId)
                    }
                if (session == null) {
                    throw Exception(
                        "Unable to create a session, please verify the validity of your client id, " +
                            "secret, org id, user id, and device id and then try again",
                    )
                } else {
                    // An exception thrown by onSuccess is caught by the same handler, so onFailure
                    // can run after onSuccess and null is then returned.
                    onSuccess(session.userId, session.orgId, session.deviceId)
                }

                return session
            } catch (e: Exception) {
                onFailure(e)
                return null
            }
        }

        suspend fun authenticateWithEnrollment(
            fetchToken: suspend () -> String?,
            onSuccess: (userId: String, orgId: String, deviceId: String) -> Unit,
            onFailure: (Exception) -> Unit,
        ): Session? {
            return try {
                // This path needs both dependencies, because it may read the store and may enroll.
                if (sessionStore == null || registrationRepository == null) {
                    throw Exception(
                        "Missing dependency: " +
                            "sessionStore: $sessionStore, " +
                            "registrationRepository: $registrationRepository"
                    )
                }

                // A stored session takes priority. For example, if fetchSession returns a session,
                // fetchToken is never called and no enrollment happens. Only a null from the store
                // leads to a token fetch and enrollDevice.
                val session =
                    sessionStore.fetchSession() ?: fetchToken()?.let {
                        registrationRepository.enrollDevice(it)
                    }

                if (session == null) {
                    throw Exception(
                        "Unable to find or create a session, please verify your client id and secret and then try again",
                    )
                } else {
                    onSuccess(session.userId, session.orgId, session.deviceId)
                }

                session
            } catch (e: Exception) {
                onFailure(e)
                null
            }
        }

        @Throws(RegistrationRepository.AcquireException::class)
        suspend fun optOutOfDataSale(
            session: Session,
            request: DataSaleOptOutRequest
        ) {
            // If no repository was provided, the safe call makes this a silent no-op, so the
            // caller cannot tell it apart from success.
            registrationRepository?.optOutOfDataSale(session, request)
        }

        @Throws(RegistrationRepository.AcquireException::class)
        suspend fun unenroll(session: Session) {
            // Same no-op rule as the opt-out when the repository is missing. Repository exceptions
            // propagate to the caller.
            registrationRepository?.unenrollDevice(session)
        }
    }

}
