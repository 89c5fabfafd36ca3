/*
 * Assembles the Koin modules the logger needs: the implementation, the endpoint and a config
 * carrying the enabled flag. A provider module is added only when a provider is given. Without it,
 * the implementation gets no provider and reports nothing.
 */
package com.selrator.appex.logging

import com.selrator.appex.logging.data.LoggingConfig
import com.selrator.appex.logging.http.fetchLoggingEndpointModule
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchLoggingModules(
    isEnabled: Boolean,
    provider: LoggingProvider? = null
): List<Module> {
    return mutableListOf(
        arityLoggingModule(),
        fetchLoggingEndpointModule(),
        loggingConfigModule(isEnabled = isEnabled)
    ).also { list ->
        if (provider != null) {
            list += loggingProviderModule(provider = provider)
        }
    }
}

/**
 * The isEnabled flag is captured once here, and logEvent checks it on every call.
 */
private fun loggingConfigModule(isEnabled: Boolean): Module = module {
    single {
        LoggingConfig(isEnabled = isEnabled)
    } bind LoggingConfig::class
}

private fun loggingProviderModule(provider: LoggingProvider): Module = module {
    single {
        provider
    } bind LoggingProvider::class
}
