/*
 * Builds a Koin module that supplies a Retrofit under the "FactoryWithAuth" qualifier, made by the
 * shared fetchRetrofitBuilder from an environment, an HTTP client and a converter factory. Each
 * non-null argument replaces its container lookup. Each null argument is resolved from the
 * container when the factory runs.
 */
package com.selrator.appex.registration.networking.di

import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.selrator.appex.core.networking.di.fetchRetrofitBuilder
import com.selrator.appex.registration.networking.ClientAuthOkHttp
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

const val INTERCEPTOR_TOKEN = "TokenInterceptor"
const val INTERCEPTOR_SESSION = "SessionInterceptor"

fun fetchAuthorizedNetworkModule(
    http : ClientAuthOkHttp? = null,
    environment : RuntimeEnvironment? = null,
    factory   : Converter.Factory? = null,
    client : OkHttpClient? = null,
    moshi : Moshi? = null
) : Module {
    return module {
        // Because this is a factory, every lookup of this qualified Retrofit builds a new
        // instance; bind also registers it under the Retrofit type.
        factory(named("FactoryWithAuth")) {
            val authClient = http ?: get<ClientAuthOkHttp>()
            val netEnv = environment ?: get<RuntimeEnvironment>()
            // This runs before the converter check below, so Moshi is looked up whenever moshi is
            // null, even if a converter factory was passed.
            val moshiImpl = moshi ?: get<Moshi>()
            val convFac = factory ?: MoshiConverterFactory.create(
                moshiImpl
            )
            // A passed client replaces the authorized client's own, but ClientAuthOkHttp was
            // already resolved above whenever http is null.
            val okClient = client ?: authClient.client
            fetchRetrofitBuilder(
                runtimeEnvironment = netEnv,
                client = okClient,
                converterFactory = convFac
            ).build()
        } bind Retrofit::class
    }
}
