/*
 * Builds Koin modules for a Retrofit client without authentication. The common module shares one
 * Moshi and hands out fresh OkHttpClient builders with a call timeout; the no-auth module adds a
 * user-agent interceptor to such a builder and wires client, base URL and Moshi converter into
 * Retrofit. Passed arguments replace what Koin would resolve.
 */
package com.selrator.appex.core.networking.di

import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private const val TIMEOUT_SECS = 10L

/*Default values are added for external to override it in case if needed*/
fun fetchNetworkingCommonModule(
    moshiConnectorFactory: KotlinJsonAdapterFactory? = null,
    timeout: Long? = null,
    unit: TimeUnit? = null
) =
    module {
        single {
            val kotlinJsonAdapterFactory = moshiConnectorFactory ?: KotlinJsonAdapterFactory()
            Moshi.Builder().add(kotlinJsonAdapterFactory).build()
        }

        // A factory, so every resolution gets a new builder; with the defaults, the whole call is
        // limited to 10 seconds.
        factory {
            val timeoutIn = timeout ?: TIMEOUT_SECS
            val unitIn = unit ?: TimeUnit.SECONDS
            OkHttpClient.Builder().callTimeout(timeoutIn, unitIn)
        }
    }

/*Default values are added for external to override it in case if needed*/
fun fetchNetworkingNoAuthModule(
    okHttpClientBuilder: OkHttpClient.Builder? = null,
    runtimeEnvironment: RuntimeEnvironment? = null,
    okHttpClient: OkHttpClient? = null,
    converterFactory: Converter.Factory? = null,
    moShi: Moshi? = null,
    interceptor: Interceptor? = null
) =
    module {
        // OkHttpClient with the user agent interceptor added
        factory {
            val builder = okHttpClientBuilder ?: get()
            // Unless one is passed in, an Interceptor bound under this exact name must be
            // registered, or resolution fails.
            val interceptor = interceptor ?: get<Interceptor>(qualifier = named("UserAgentInterceptor"))
            builder
                .addInterceptor(interceptor)
                .build()
        }

        // Retrofit without authentication, qualified as FactoryNoAuth
        factory(named("FactoryNoAuth")) {
            val environment = runtimeEnvironment ?: get()
            val client = okHttpClient ?: get()
            val moshi = moShi ?: get()
            // A supplied converter wins, though Moshi is still resolved first.
            val converter = converterFactory ?: MoshiConverterFactory.create(moshi)

            fetchRetrofitBuilder(environment, client, converter).build()
        }
    }

/**
 * Returns the builder so callers can add more before build(); Retrofit rejects a base URL whose
 * path doesn't end in a slash.
 */
fun fetchRetrofitBuilder(
    runtimeEnvironment: RuntimeEnvironment,
    client: OkHttpClient,
    converterFactory: Converter.Factory
): Retrofit.Builder =
    Retrofit.Builder().baseUrl(runtimeEnvironment.baseUrl).addConverterFactory(converterFactory)
        .client(client)
