/*
 * Koin module that provides UserAgentInterceptor as a named singleton.
 */
package com.selrator.appex.registration.networking

import okhttp3.Interceptor
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchUserAgentModule() =
    module {
        // It is also bound as Interceptor, and the UserAgent is resolved from Koin.
        single(named("UserAgentInterceptor")) { UserAgentInterceptor(userAgent = get()) } bind Interceptor::class
    }
