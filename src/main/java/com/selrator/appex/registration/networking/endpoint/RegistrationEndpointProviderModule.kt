/*
 * Koin module that exposes one RegistrationEndpoint, built through RegistrationEndpointProvider.
 * It uses the passed Networking, or the container's Networking named "NetworkNoAuth" when none is
 * passed.
 */
@file:JvmName("RegistrationEndpointProviderKt")

package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.core.networking.Networking
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchRegistrationEndpointModule(
    networking: Networking? = null
): Module {
    return module {
        // As a single, the endpoint is built on first lookup and reused; the provider is not kept.
        single {
            RegistrationEndpointProvider(
                networking = networking ?: get(
                    qualifier = named(
                        "NetworkNoAuth"
                    )
                )
            ).endpoint()
        } bind RegistrationEndpoint::class
    }
}
