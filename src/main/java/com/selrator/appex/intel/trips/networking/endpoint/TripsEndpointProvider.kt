/*
 * Asks the given Networking to build an implementation of the TripsEndpoint interface.
 */
package com.selrator.appex.intel.trips.networking.endpoint

import com.selrator.appex.core.networking.Networking

class TripsEndpointProvider(
    private val network: Networking,
) {
    fun createEndpoint(): TripsEndpoint {
        return network.create(TripsEndpoint::class.java)
    }
}
