/*
 * Builds a Koin module with one shared TripGeneralConverterImpl, which is also resolvable as
 * TripGeneralConverter. An explicitly passed ExceptionManager overrides the one Koin would inject.
 */
@file:JvmName("TripGeneralConverterKt")

package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchTripGeneralConverterModule(inject: ExceptionManager? = null) = module {
    single { TripGeneralConverterImpl(inject ?: get()) } bind TripGeneralConverter::class
}
