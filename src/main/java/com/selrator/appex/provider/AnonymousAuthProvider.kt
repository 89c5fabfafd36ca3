/*
 * Obtains an enrollment token by handing a fixed client id and secret to a registration repository
 * through a lazily built nested Authenticator. Requests log the id with the secret masked,
 * failures log a stack trace, and success does nothing.
 */
package com.selrator.appex.provider

import android.util.Log
import com.selrator.appex.core.api.registration.RegistrationRepository

public class AnonymousAuthProvider(
    val clientId: String,
    val clientSecret: String
) : ArityAuthenticationProvider() {
    /**
     * Built on the first token request and keeps registrationRepository as it was then, so a later
     * change to it is not seen.
     */
    private val authenticator: Authenticator by lazy {
        Authenticator(registrationRepository)
    }

    class Authenticator(
        val registrationRepository: RegistrationRepository?
    ) {

        // Yields null while no registration repository is available.
        suspend fun fetchEnrollmentToken(clientId: String, clientSecret: String): String? {
            return registrationRepository?.fetchEnrollmentToken(clientId, clientSecret)
        }
    }

    override suspend fun fetchEnrollmentToken(): String? {
        Log.d("Arity", "fetchEnrollmentToken($clientId, ***)")
        return authenticator.fetchEnrollmentToken(clientId, clientSecret)
    }

    override fun onAuthenticationSucceeded(userId: String, orgId: String, deviceId: String) {
    }

    override fun onAuthenticationFailed(e: Exception) {
        Log.e("Arity", "onAuthenticationFailed(${Log.getStackTraceString(e)})")
    }
}
