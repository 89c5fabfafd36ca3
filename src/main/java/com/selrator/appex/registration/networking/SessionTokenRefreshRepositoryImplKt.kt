/*
 * Registers one SessionTokenRefreshRepositoryImpl singleton in Koin, bound to
 * SessionTokenRefreshRepository. Arguments left null are resolved from Koin. When no endpoint is
 * given, it is created from the same Networking instance the repository receives, so both always
 * come from one source.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.registration.networking.endpoint.TokenRefreshEndpoint
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchTokenRefreshModule(
    networking: Networking? = null,
    endpoint: TokenRefreshEndpoint? = null,
    sessionStore: SessionStore? = null,
    exceptionManager: ExceptionManager? = null,
    scope: CoroutineScope? = null
) = module {
    single {
        // The Koin fallback is the Networking bound under the "NetworkNoAuth" qualifier, not an
        // unqualified binding.
        val networkingInjected = networking ?: get<Networking>(named("NetworkNoAuth"))
        // An endpoint is created here only when none is passed in; a supplied endpoint is used as
        // is, alongside whichever networking was chosen.
        val endpointInjected = endpoint ?: networkingInjected.create(TokenRefreshEndpoint::class.java)
        SessionTokenRefreshRepositoryImpl(
            endpointInjected,
            networkingInjected,
            sessionStore ?: get(),
            exceptionManager ?: get(),
            scope ?: get()
        )
    } bind SessionTokenRefreshRepository::class
}
