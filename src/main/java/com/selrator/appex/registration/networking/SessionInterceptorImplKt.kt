/*
 * Builds a Koin module with one SessionInterceptorImpl singleton, registered under the
 * "SessionInterceptor" qualifier and bound to SessionInterceptor. Any argument left null is
 * resolved from Koin with get(), so callers can supply some collaborators and inject the rest.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Killswitch
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.core.data.SessionStore
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchSessionInterceptorModule(
    killswitch: Killswitch? = null,
    sessionStore: SessionStore? = null,
    exceptionManager: ExceptionManager? = null,
    tokenRefreshManager: TokenRefreshManager? = null
) = module {
    single(named("SessionInterceptor")) {
        // Arguments follow the constructor's order, where tokenRefreshManager comes third, not the
        // function's parameter order.
        SessionInterceptorImpl(
            killswitch ?: get(),
            sessionStore ?: get(),
            tokenRefreshManager ?: get(),
            exceptionManager ?: get()
        )
    } bind SessionInterceptor::class
}
