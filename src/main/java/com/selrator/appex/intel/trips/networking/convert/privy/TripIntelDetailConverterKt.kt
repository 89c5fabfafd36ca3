/*
 * Koin module that registers one shared TripIntelDetailConverterImpl under the
 * TripIntelDetailConverter interface.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import org.koin.dsl.bind
import org.koin.dsl.module

/** Convenience Koin component */
fun fetchTripIntelDetailConverter(
    exceptionManager: ExceptionManager? = null,
    geocoder: ReverseGeocoder? = null
) = module {
    // Arguments given to the factory win; a null argument is resolved from the Koin graph instead.
    single {
        TripIntelDetailConverterImpl(
            exceptionManager ?: get(),
            geocoder ?: get()
        )
    } bind TripIntelDetailConverter::class
}
