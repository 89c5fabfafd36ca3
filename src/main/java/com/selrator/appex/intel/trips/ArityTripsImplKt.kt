@file:JvmName("ArityTripsImplKt")

package com.selrator.appex.intel.trips

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.intel.trips.networking.TripsRepository
import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Function to fetch koin module for [ArityTrips] interface implementations
 * @param repository optional instance of [TripsRepository]
 * @param exceptionManager optional instance of [ExceptionManager]
 * @param scope optional instance of [CoroutineScope]
 * */
fun fetchArityTripsModule(
    repository: TripsRepository? = null,
    exceptionManager: ExceptionManager? = null,
    scope: CoroutineScope? = null
) = module {
    // Only one instance exists per Koin container, so every ArityTrips consumer shares the same
    // scope and repository.
    single {
        // Each non-null argument overrides the binding Koin would resolve, which allows a stub
        // repository or test scope to be passed in; null arguments resolve through get(), which
        // fails if no binding exists.
        ArityTripsImpl(
            repository = repository ?: get(),
            exceptionManager = exceptionManager ?: get(),
            scope = scope ?: get()
        )
    } bind ArityTrips::class
}
