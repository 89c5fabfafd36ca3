/*
 * Builds a Koin module holding one lazily created ArityLoggerMintImpl bound to ArityLogger. Each
 * argument left null is resolved with get() from the Koin graph when that instance is first
 * created.
 */
package com.selrator.appex.logging

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchArityMintLoggerModule(
    application: Application? = null,
    environment: ArityLogger.ArityLoggerEnvironment? = null,
    applicationDataProvider: ArityLogger.ArityApplicationDataProvider? = null,
    scope: CoroutineScope? = null,
) = module {
    single {
        ArityLoggerMintImpl(
            application = application ?: get(),
            environment = environment ?: get(),
            applicationDataProvider = applicationDataProvider ?: get(),
            scope = scope ?: get()
        )
    } bind ArityLogger::class
}
