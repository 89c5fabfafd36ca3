/*
 * Builds a Koin module that registers one shared ArityLoggingImpl under the ArityLogging
 * interface. Each argument that is passed in takes the place of a graph lookup.
 */
package com.selrator.appex.logging

import com.selrator.appex.logging.data.LoggingConfig
import com.selrator.appex.logging.http.LoggingEndpoint
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun arityLoggingModule(
    moshi: Moshi? = null,
    snapshot: DeviceSnapshot? = null,
    endpoint: LoggingEndpoint? = null,
    scope: CoroutineScope? = null,
    provider: LoggingProvider? = null,
    config: LoggingConfig? = null
): Module = module {
    // Null arguments are resolved with get(), which needs them in the graph, except the provider,
    // which getOrNull leaves absent.
    single {
        ArityLoggingImpl(
            moshi = moshi ?: get(),
            snapshot = snapshot ?: get(),
            loggingEndpoint = endpoint ?: get(),
            coroutineScope = scope ?: get(),
            provider = provider ?: getOrNull(),
            loggingConfig = config ?: get()
        )
    } bind ArityLogging::class
}
