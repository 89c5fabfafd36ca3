package com.selrator.appex.score.networking.endpoint

import com.selrator.appex.core.networking.Networking

/**
 * Wraps the Networking layer so that the endpoint is built from whatever client is injected.
 */
class ScoreEndpointProvider(val network: Networking) {

    /**
     * Create a retrofit endpoint for consuming score service api calls
     */
    fun createEndpoint(): ScoreEndpoint =
        network.create(ScoreEndpoint::class.java)

}
