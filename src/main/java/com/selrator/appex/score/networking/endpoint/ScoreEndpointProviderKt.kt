package com.selrator.appex.score.networking.endpoint

import com.selrator.appex.core.networking.Networking

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Retrieve the score endpoint. Provides access to [ScoreEndpoint].
 *
 * @param network if provided, will use the specified Networking layer for the endpoint. Can be used
 * for testing purposes.
 *
 * @return module representing provided endpoint
 */
fun fetchScoreEndpointModule(network: Networking? = null): Module = module {
    // An explicit network argument wins; otherwise the Networking bound under the
    // NetworkingWithAuth name is used, so the score calls go through that client.
    single<ScoreEndpoint> {
        // The endpoint is created once, on first resolution, and then shared.
        ScoreEndpointProvider(
            network = network ?: get(
                qualifier = named("NetworkingWithAuth")
            )
        ).createEndpoint()
    } bind ScoreEndpoint::class
}
