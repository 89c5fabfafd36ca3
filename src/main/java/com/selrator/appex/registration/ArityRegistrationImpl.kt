/*
 * Registers users against the platform and manages the resulting session. Each network step runs
 * on the injected coroutine scope, and results come back through callbacks rather than return
 * values. Registration reuses a stored session when one exists; otherwise it authenticates, stores
 * the new session and hands it to the listener. Opt out is a chain of callbacks: an optional data
 * sale opt out, then unenrollment, then clearing stored data, then the caller's completion, each
 * step in its own launched coroutine. Token refresh and its listeners are delegated to the refresh
 * repository, and failures go to the exception manager instead of being thrown.
 */
package com.selrator.appex.registration

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.AuthenticationProvider
import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest
import com.selrator.appex.core.api.registration.RegistrationRepository
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.registration.networking.SessionTokenRefreshRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Implements the ArityRegistration contract to authenticate users
 * and manage their session.
 */
internal class ArityRegistrationImpl(
    private val authenticationProvider: AuthenticationProvider,
    private val sessionStore: SessionStore,
    private val sessionTokenRefreshRepository: SessionTokenRefreshRepository,
    private val exceptionManager: ExceptionManager,
    private val scope: CoroutineScope
) : ArityRegistration {

    /**
     * Enables identification of this user to Arity
     * This does NOT initialize lifecycle collection
     *
     * @param listener Listener to handle Registration callback
     */
    override fun register(listener: ArityRegistration.RegistrationListener) {
        // A stored session skips authenticateUser entirely. Only when fetchSession returns null is
        // a new session requested and stored.
        scope.launch {
            val session = try {
                sessionStore.fetchSession() ?: authenticateUser()
            } catch (e: Exception) {
                // A null exception message is reported as an empty string. The return@launch stops
                // the coroutine so no success or second failure callback follows.
                listener.onFailedRegistration(
                    ArityInitializationFailure(e.message ?: "")
                )
                return@launch
            }

            // A null session, with no exception, gets a generic failure message. Exceptions thrown
            // by the listener's own callbacks are caught here and passed to the exception manager.
            try {
                if (session != null) {
                    listener.onSuccessfulRegistration(session)
                } else {
                    listener.onFailedRegistration(
                        ArityInitializationFailure("Unable to establish a session with Arity, please try again.")
                    )
                }
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }

    /**
     * Enables identification of this user to Arity
     * This does NOT initialize lifecycle collection
     *
     * @param orgId Id of your organization
     * @param userId Id of user associated with the device to identify
     * @param deviceId Device ID
     * @param listener Listener to handle Registration callback
     */
    override fun register(
        orgId: String,
        userId: String,
        deviceId: String,
        listener: ArityRegistration.RegistrationListener
    ) {
        // Unlike the overload without identifiers, this always authenticates with the given IDs
        // and ignores any stored session. A non-null result is stored by authenticateUser.
        scope.launch {
            val session = try {
                authenticateUser(orgId, userId, deviceId)
            } catch (e: Exception) {
                listener.onFailedRegistration(ArityInitializationFailure(e.message ?: ""))
                return@launch
            }

            try {
                if (session != null) {
                    listener.onSuccessfulRegistration(session)
                } else {
                    listener.onFailedRegistration(
                        ArityInitializationFailure("Unable to establish a session with Arity, please try again.")
                    )
                }
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }

    /**
     * There are three cases. With clearDataSale and a session, the data sale opt out runs before
     * unenrolling. A session alone unenrolls directly. With no stored session there is nothing to
     * undo, so onComplete is called at once.
     */
    override fun optOut(clearDataSale: Boolean, onComplete: () -> Unit) {
        scope.launch {
            val session = sessionStore.fetchSession()
            if (clearDataSale && session != null) {
                optOutOfDataSale(session) {
                    executeOptOut(session, onComplete)
                }
            } else if (session != null) {
                executeOptOut(session, onComplete)
            } else {
                onComplete()
            }
        }
    }

    /**
     * Stored data is cleared only after the unenroll attempt finishes, whether it succeeded or
     * threw, because unenrollFromSession calls its completion in both cases. The caller's
     * completion runs last.
     */
    private fun executeOptOut(session: Session, completion: () -> Unit) {
        unenrollFromSession(session) {
            sessionStore.clearAllData()
            notifyCompletionOfOptOut { completion() }
        }
    }

    override fun refreshSession() {
        scope.launch {
            try {
                sessionTokenRefreshRepository.refreshSession()
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }

    /**
     * Failures from the repository are reported to the exception manager, not thrown to the
     * caller.
     */
    override fun registerSessionTokenListener(sessionTokenListener: ArityRegistration.SessionTokenListener) {
        try {
            sessionTokenRefreshRepository.registerListener(sessionTokenListener)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    override fun unregisterSessionTokenListener(sessionTokenListener: ArityRegistration.SessionTokenListener) {
        try {
            sessionTokenRefreshRepository.unregisterListener(sessionTokenListener)
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }

    /**
     * Without a stored ad ID there is nothing to send, so the chain goes straight to completion.
     * If reading the ad ID throws, the error is reported and the chain still continues, so this
     * step never stops unenrollment.
     */
    private fun optOutOfDataSale(session: Session, completion: () -> Unit) {
        try {
            val adId = sessionStore.fetchAdId()
            if (adId != null) {
                optOutOfDataSale(adId, session, completion)
            } else {
                completion()
            }
        } catch (exception: Exception) {
            exceptionManager.notifyExceptionOccurred(exception)
            completion()
        }
    }

    /**
     * The request carries the session's org and user IDs plus the ad ID. The completion runs after
     * the call whether it succeeded or threw.
     */
    private fun optOutOfDataSale(adId: String, session: Session, completion: () -> Unit) {
        val request = DataSaleOptOutRequest.Builder().orgId(session.orgId)
            .userId(session.userId)
            .adId(adId)
            .build()
        scope.launch {
            try {
                authenticationProvider.optOutOfDataSale(session, request)
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
            completion()
        }
    }

    private fun unenrollFromSession(session: Session, completion: () -> Unit) {
        scope.launch {
            try {
                authenticationProvider.unenroll(session)
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
            completion()
        }
    }

    /**
     * Exceptions from block, including those from the caller's onComplete, go to the exception
     * manager.
     */
    private fun notifyCompletionOfOptOut(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }

    /**
     * A non-null session is persisted before it is returned, and a null result is returned
     * unstored. Any failure, including one while storing, is wrapped in AcquireException, which
     * register turns into a failed registration.
     */
    @Throws(RegistrationRepository.AcquireException::class)
    suspend fun authenticateUser(): Session? {
        return try {
            val newSession = authenticationProvider.authenticate()
            if (newSession != null) {
                sessionStore.storeSession(newSession)
            }
            newSession
        } catch (e: Exception) {
            throw RegistrationRepository.AcquireException("Authentication Failed", e)
        }
    }

    /**
     * This works the same way with explicit identifiers. The wrapped message includes the org,
     * user and device IDs used.
     */
    @Throws(RegistrationRepository.AcquireException::class)
    suspend fun authenticateUser(orgId: String, userId: String, deviceId: String): Session? {
        return try {
            val newSession = authenticationProvider.authenticate(orgId, userId, deviceId)
            if (newSession != null) {
                sessionStore.storeSession(newSession)
            }
            newSession
        } catch (e: Exception) {
            throw RegistrationRepository.AcquireException(
                "Authentication Failed: Org- $orgId; User- $userId; Device- $deviceId",
                e
            )
        }
    }
}

/**
 * Dependencies left as null are resolved from the Koin scope.
 */
internal fun fetchRegistrationModule(
    provider: AuthenticationProvider? = null,
    store: SessionStore? = null,
    manager: ExceptionManager? = null,
    repository: SessionTokenRefreshRepository? = null,
    scope: CoroutineScope? = null
): Module = module {
    // Each null argument falls back to the Koin definition of that type, so only some dependencies
    // need to be supplied. The single instance is bound to the ArityRegistration interface.
    single {
        ArityRegistrationImpl(
            authenticationProvider = provider
                ?: get<AuthenticationProvider>(),
            sessionStore = store
                ?: get<SessionStore>(),
            exceptionManager = manager
                ?: get<ExceptionManager>(),
            sessionTokenRefreshRepository = repository
                ?: get<SessionTokenRefreshRepository>(),
            scope = scope
                ?: get<CoroutineScope>()
        )
    } bind ArityRegistration::class
}
