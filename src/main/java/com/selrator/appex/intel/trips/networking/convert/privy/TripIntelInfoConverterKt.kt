/*
 * Builds a Koin module with one shared TripIntelInfoConverterImpl bound to TripIntelInfoConverter.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * A non-null argument is used in place of the graph lookup for that dependency.
 */
fun fetchTripIntelInfoConverterModule(
    exceptionManager: ExceptionManager? = null,
    reverseGeocoder: ReverseGeocoder? = null
): Module = module {
    single {
        TripIntelInfoConverterImpl(
            exceptionManager ?: get(),
            reverseGeocoder ?: get(),
        )
    } bind TripIntelInfoConverter::class
}
