package com.selrator.appex.registration

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.registration.AuthenticationProvider
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.registration.networking.SessionTokenRefreshRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Default [ArityRegistration] implementation.
 */
internal class ArityRegistrationImpl(
    private val authenticationProvider: AuthenticationProvider,
    private val sessionStore: SessionStore,
    private val repository: SessionTokenRefreshRepository,
    private val exceptionManager: ExceptionManager,
    private val coroutineScope: CoroutineScope
) : ArityRegistration {

    override fun register(
        listener: ArityRegistration.RegistrationListener
    ) {
        // Runs on the injected scope, so the listener may be called off the caller's thread.
        coroutineScope.launch {
            try {
                val session = repository.newSession()
                if (session != null) {
                    // The listener hears of success only once the session has been stored; a
                    // failed save is reported as a failed registration even though a session was
                    // issued.
                    sessionStore.saveSession(session) { storeException ->
                        if (storeException != null) {
                            exceptionManager.notifyExceptionOccurred(storeException)
                            listener.onFailedRegistration(storeException)
                        } else {
                            exceptionManager.notifyExceptionResolved(session)
                            listener.onSuccessfulRegistration(session)
                        }
                    }
                } else {
                    // A null session fails the registration without notifying the exception
                    // manager, unlike the other failure paths.
                    listener.onFailedRegistration(InvalidSession())
                }
            } catch (exception: Exception) {
                // Cancellation is reported to the exception manager, but the listener is not
                // called, so a cancelled registration never reaches either listener callback.
                when (exception) {
                    is CancellationException -> {
                        exceptionManager.notifyExceptionOccurred(exception)
                    }
                    else -> {
                        // The same wrapped failure goes to both the exception manager and the
                        // listener, though as two separate instances.
                        exceptionManager.notifyExceptionOccurred(InvalidSession(exception))
                        listener.onFailedRegistration(InvalidSession(exception))
                    }
                }
            }
        }
    }

    override fun register(
        orgId: String,
        userId: String,
        deviceId: String,
        listener: ArityRegistration.RegistrationListener
    ) {
        // The identifiers are saved synchronously, before the registration coroutine is launched.
        sessionStore.saveOrgId(orgId)
        sessionStore.saveDeviceId(deviceId)
        sessionStore.saveUserId(userId)
        register(listener)
    }

    override fun registerSessionTokenListener(sessionTokenListener: ArityRegistration.SessionTokenListener) {
        authenticationProvider.registerSessionTokenListener(sessionTokenListener)
    }

    override fun unregisterSessionTokenListener(sessionTokenListener: ArityRegistration.SessionTokenListener) {
        authenticationProvider.unregisterSessionTokenListener(sessionTokenListener)
    }

    override fun refreshSession() {
        authenticationProvider.refreshSession()
    }

    override fun optOut(clearDataSale: Boolean, onComplete: () -> Unit) {
        authenticationProvider.optOut(clearDataSale, onComplete)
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
    // A single instance is shared by everything that injects either the implementation or the
    // interface.
    single {
        ArityRegistrationImpl(
            authenticationProvider = provider
                ?: get<AuthenticationProvider>(),
            sessionStore = store
                ?: get<SessionStore>(),
            exceptionManager = manager
                ?: get<ExceptionManager>(),
            repository = repository
                ?: get<SessionTokenRefreshRepository>(),
            coroutineScope = scope
                ?: get<CoroutineScope>()
        )
    } bind ArityRegistration::class
}
