/*
 * Collects the trip-intel Koin module factories into one list so they can be loaded together.
 */
@file:JvmName("ModulesKt")

package com.selrator.appex.intel.trips

import com.selrator.appex.intel.trips.networking.convert.fetchTripConverterModule
import com.selrator.appex.intel.trips.networking.convert.privy.fetchTripGeneralConverterModule
import com.selrator.appex.intel.trips.networking.convert.privy.fetchTripIntelDetailConverter
import com.selrator.appex.intel.trips.networking.convert.privy.fetchTripIntelInfoConverterModule
import com.selrator.appex.intel.trips.networking.endpoint.fetchTripsEndpointModule
import com.selrator.appex.intel.trips.networking.fetchTripRepoModule

/**
 * fetchArityTripsModule is called with no arguments, so its repository, exception manager and
 * CoroutineScope are all resolved through get() and must be defined in the loaded Koin modules.
 */
val tripIntelModules = listOf(
    fetchTripGeneralConverterModule(),
    fetchTripIntelInfoConverterModule(),
    fetchTripIntelDetailConverter(),
    fetchArityTripsModule(),
    fetchTripConverterModule(),
    fetchTripsEndpointModule(),
    fetchTripRepoModule()
)
