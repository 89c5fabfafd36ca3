/*
 * Builds a Koin module that provides one ReverseGeocoder: the supplied instance, or else a
 * DefaultReverseGeocoder.
 */
package com.selrator.appex.di

import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.data.DefaultReverseGeocoder
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

fun reverseGeocoderModule(geocoder: ReverseGeocoder?): Module = module {
    // androidContext() is called only when geocoder is null, and needs Koin started with an
    // Android context.
    single { geocoder ?: DefaultReverseGeocoder(androidContext()) }
}
