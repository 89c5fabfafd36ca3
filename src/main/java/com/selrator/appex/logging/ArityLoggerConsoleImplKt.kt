package com.selrator.appex.logging

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Fetch the koin module required to run the console interface implementation
 *
 * Override the instances in this module at your discretion
 *
 * @param context Optional, defaults to DI for context
 * @param provider Optional, defaults to DI for application data provider
 * @param scope Optional, defaults to DI for the coroutine scope
 *
 */

fun fetchArityConsoleLoggerImpl(
    context: Context? = null,
    provider: ArityLogger.ArityApplicationDataProvider? = null,
    scope: CoroutineScope? = null
): Module = module {
    single {
        // The application context is used so the singleton does not hold on to an Activity
        // context.
        ArityLoggerConsoleImpl(
            (context
                ?: get<Context>()).applicationContext, provider
                ?: get(), scope ?: get()
        )
    } bind ArityLogger::class
}
