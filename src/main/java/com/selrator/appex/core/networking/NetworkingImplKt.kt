/*
 * Builds a Koin module with two NetworkingImpl singletons, one over an authenticated Retrofit and
 * one without, told apart by qualifier names. Any non-null argument replaces what Koin would
 * resolve.
 */
@file:JvmName("NetworkingImplKt")

package com.selrator.appex.core.networking

import com.selrator.appex.core.ExceptionManager
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit

internal const val INTERCEPTOR_USER_AGENT = "UserAgentInterceptor"

internal fun fetchNetworkingModule(
    retrofitNormal: Retrofit? = null,
    retrofitNoAuth: Retrofit? = null,
    exceptionManager: ExceptionManager? = null
) = module {
    // Networking class without Auth
    single(qualifier = named(name = NETWORKING_NO_AUTH)) {
        // Without arguments, the ExceptionManager and the FACTORY_NO_AUTH Retrofit come from the
        // container.
        NetworkingImpl(
            exceptionManager = exceptionManager ?: get(),
            apiFactory = retrofitNoAuth ?: get(named(name = FACTORY_NO_AUTH))
        )
    } bind Networking::class
    // Networking class with Auth
    single(qualifier = named(name = NETWORKING_AUTH)) {
        // Same as above, but uses the FACTORY_AUTH Retrofit.
        NetworkingImpl(
            exceptionManager = exceptionManager ?: get(),
            apiFactory = retrofitNormal ?: get(named(name = FACTORY_AUTH))
        )
    } bind Networking::class
}
