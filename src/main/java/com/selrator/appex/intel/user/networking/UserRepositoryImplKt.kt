/*
 * Builds a Koin module holding one UserRepositoryImpl per container, which can also be resolved as
 * UserRepository. A non-null argument is used as given. A null one is looked up from the container
 * when the instance is created: Networking under the "NetworkingWithAuth" qualifier, and the
 * others by type.
 */
package com.selrator.appex.intel.user.networking

import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.intel.user.networking.convert.UserConverter
import com.selrator.appex.intel.user.networking.endpoint.UserEndpoint
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchUserRepoModule(
    networking: Networking? = null,
    sessionStore: SessionStore? = null,
    userEndpoint: UserEndpoint? = null,
    converter: UserConverter? = null
): Module {
    return module {
        single {
            UserRepositoryImpl(
                networking = networking ?: get(named("NetworkingWithAuth")),
                sessionStore = sessionStore ?: get(),
                userEndpoint = userEndpoint ?: get(),
                converter = converter ?: get()
            )
        } bind UserRepository::class
    }
}
