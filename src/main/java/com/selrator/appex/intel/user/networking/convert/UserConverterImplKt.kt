/*
 * Builds a Koin module with one UserConverterImpl bound to UserConverter, using the given reverse
 * geocoder or else the container's.
 */
package com.selrator.appex.intel.user.networking.convert

import com.selrator.appex.core.api.geocode.ReverseGeocoder
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchUserConverterModule(reverseGeocoder: ReverseGeocoder? = null): Module {
    return module {
        single {
            UserConverterImpl(reverseGeocoder ?: get())
        } bind UserConverter::class
    }
}
