/*
 * Builds a UserEndpoint implementation from the supplied Networking instance, calling create again
 * on each read of createEndpoint.
 */
package com.selrator.appex.intel.user.networking.endpoint

import com.selrator.appex.core.networking.Networking

internal class UserEndpointProvider(private val network: Networking) {

    val createEndpoint: UserEndpoint
        get() {
            return network.create(UserEndpoint::class.java)
        }
}
