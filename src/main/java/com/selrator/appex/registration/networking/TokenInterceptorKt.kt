package com.selrator.appex.registration.networking

import com.selrator.appex.core.data.SessionStore
import okhttp3.Interceptor
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Builds a Koin module exposing the token interceptor as a singleton, qualified by name so it
 * coexists with other Interceptor bindings.
 */
fun fetchTokenInterceptorModule(
    sessionStore: SessionStore? = null,
) =
    module {
        // Falls back to the SessionStore from the Koin scope when none is given
        single(named("TokenInterceptor")) {
            TokenInterceptor(sessionStore = sessionStore ?: get())
        } bind Interceptor::class
    }
