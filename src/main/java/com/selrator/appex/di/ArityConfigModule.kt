/*
 * Builds a Koin module that serves the given ArityConfig as a singleton.
 */
package com.selrator.appex.di

import com.selrator.appex.core.api.registration.ArityConfig
import org.koin.dsl.module

internal fun fetchArityConfigModule(arityConfig: ArityConfig) = module {
    single {
        arityConfig
    }
}
