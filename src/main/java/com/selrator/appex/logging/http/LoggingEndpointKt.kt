@file:JvmName("LoggingEndpointKt")

package com.selrator.appex.logging.http

import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit

// Uses the given Retrofit instance, or falls back to the authenticated factory from the scope
fun fetchLoggingEndpointModule(retrofit: Retrofit? = null) = module {
    // A Retrofit passed in takes precedence; otherwise the scope must provide one named
    // "FactoryWithAuth", or resolution fails.
    single<LoggingEndpoint> {
        retrofit?.create(LoggingEndpoint::class.java) ?: get<Retrofit>(qualifier = named("FactoryWithAuth")).create(
            LoggingEndpoint::class.java
        )
    } bind LoggingEndpoint::class
}
