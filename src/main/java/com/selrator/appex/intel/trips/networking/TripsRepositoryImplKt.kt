package com.selrator.appex.intel.trips.networking

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.intel.trips.networking.convert.TripConverter
import com.selrator.appex.intel.trips.networking.endpoint.TripsEndpoint
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Each argument left null is resolved from Koin, like the user and score repositories.
 */
fun fetchTripRepoModule(
    networking: Networking? = null,
    sessionStore: SessionStore? = null,
    tripsEndpoint: TripsEndpoint? = null,
    converter: TripConverter? = null,
    exceptionManager: ExceptionManager? = null
): Module = module {
    single {
        TripsRepositoryImpl(
            sessionStore = sessionStore ?: get(),
            networking = networking ?: get(named("NetworkingWithAuth")),
            tripsEndpoint = tripsEndpoint ?: get(),
            converter = converter ?: get(),
            exceptionManager = exceptionManager ?: get()
        )
    } bind TripsRepository::class
}
