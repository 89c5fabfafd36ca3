/*
 * Builds a Koin module that registers the given AuthenticationProvider as a singleton and hands it
 * a SessionStore and a RegistrationRepository. Arguments passed here take precedence. Null ones
 * are resolved from the same container on first resolution, so they must be registered there.
 */
package com.selrator.appex.core.di

import com.selrator.appex.core.api.registration.AuthenticationProvider
import com.selrator.appex.core.api.registration.RegistrationRepository
import com.selrator.appex.core.data.SessionStore
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchAuthenticationProviderModule(
    authenticationProvider: AuthenticationProvider,
    sessionStore: SessionStore? = null,
    registrationRepository: RegistrationRepository? = null
): Module {
    return module {
        single<AuthenticationProvider> {
            val retrievedSessionStore = sessionStore ?: get()
            val retrievedRegistrationRepository = registrationRepository ?: get()
            // The caller's own instance is configured and returned, so every reference to it sees
            // both dependencies.
            return@single authenticationProvider.apply {
                provideRegistrationRepository(retrievedRegistrationRepository)
                provideSessionStore(retrievedSessionStore)
            }
        } bind AuthenticationProvider::class
    }
}
