/*
 * Provides a Koin module holding one shared TripsEndpoint. Without an explicit Networking, it
 * resolves the instance qualified as NetworkingWithAuth.
 */
package com.selrator.appex.intel.trips.networking.endpoint

import com.selrator.appex.core.networking.Networking
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchTripsEndpointModule(
    networking: Networking? = null,
) = module {
    single<TripsEndpoint> {
        TripsEndpointProvider(
            networking ?: get(named("NetworkingWithAuth")),
        ).createEndpoint()
    } bind TripsEndpoint::class
}
