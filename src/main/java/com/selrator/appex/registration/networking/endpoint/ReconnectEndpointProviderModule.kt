/*
 * Koin module that exposes one ReconnectEndpoint, built through ReconnectEndpointProvider. It uses
 * the passed Networking, or the container's Networking named "NetworkNoAuth" when none is passed.
 */
@file:JvmName("ReconnectEndpointProviderKt")

package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.core.networking.Networking
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchReconnectEndpointProviderModule(
    networking: Networking? = null
) : Module {
    return module {
        // As a single, the endpoint is built on first lookup and reused; the provider is not kept.
        single {
            ReconnectEndpointProvider(
                networking = networking ?: get(
                    qualifier = named(
                        "NetworkNoAuth"
                    )
                )
            ).endpoint()
        } bind ReconnectEndpoint::class
    }
}
