/*
 * Supplies a Koin module that registers one UserEndpoint. The endpoint is built from an explicitly
 * passed Networking or, when none is given, from the Networking registered under the
 * "NetworkingWithAuth" qualifier.
 */
@file:JvmName("UserEndpointProviderKt")

package com.selrator.appex.intel.user.networking.endpoint

import com.selrator.appex.core.networking.Networking

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchUserEndpointModule(networkingWithAuth: Networking? = null): Module {
    return module {
        single<UserEndpoint> {
            val network = networkingWithAuth ?: get<Networking>(named("NetworkingWithAuth"))

            UserEndpointProvider(network).createEndpoint
        } bind UserEndpoint::class
    }
}
