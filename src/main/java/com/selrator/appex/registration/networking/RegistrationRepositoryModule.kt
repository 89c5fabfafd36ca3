/*
 * Builds a Koin module that provides one RegistrationRepositoryImpl, resolvable as
 * RegistrationRepository. Each non-null argument replaces the matching container lookup, and
 * networking defaults to the "NetworkNoAuth" qualified instance. The JvmName sets the Java facade
 * class name.
 */
@file:JvmName("RegistrationRepositoryImplKt")

package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.registration.RegistrationRepository
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.registration.networking.convert.SessionConverter
import com.selrator.appex.registration.networking.endpoint.ReconnectEndpoint
import com.selrator.appex.registration.networking.endpoint.RegistrationEndpoint

import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchRegistrationRepositoryModule(
    networking: Networking? = null,
    sessionStore: SessionStore? = null,
    registrationEndpoint: RegistrationEndpoint? = null,
    reconnectEndpoint: ReconnectEndpoint? = null,
    converter: SessionConverter? = null
) = module {
    single {
        RegistrationRepositoryImpl(
            networking ?: get(named("NetworkNoAuth")),
            sessionStore ?: get(),
            registrationEndpoint ?: get(),
            reconnectEndpoint ?: get(),
            converter ?: get()
        )
    } bind RegistrationRepository::class
}
