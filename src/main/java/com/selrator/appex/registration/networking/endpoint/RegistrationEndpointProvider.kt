/*
 * Creates a RegistrationEndpoint through the held Networking on every endpoint call.
 */
package com.selrator.appex.registration.networking.endpoint

import com.selrator.appex.core.networking.Networking

class RegistrationEndpointProvider(@JvmField val networking: Networking) {
    fun endpoint(): RegistrationEndpoint {
        return networking.create(RegistrationEndpoint::class.java)
    }
}
