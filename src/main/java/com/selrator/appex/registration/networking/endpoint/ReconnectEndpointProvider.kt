/*
 * Delegates to the held Networking's create each time endpoint is called.
 */
package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.core.networking.Networking

class ReconnectEndpointProvider(val networking: Networking) {
    fun endpoint(): ReconnectEndpoint {
        return networking.create(ReconnectEndpoint::class.java)
    }
}
