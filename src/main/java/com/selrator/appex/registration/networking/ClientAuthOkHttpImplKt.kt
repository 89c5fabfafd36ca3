/*
 * Defines two Koin modules for the registration HTTP stack. One builds the ClientAuthOkHttp
 * singleton from a builder, three named interceptors and an optional cache. The other builds that
 * cache in the app's cache directory. Any argument left null is resolved from Koin instead.
 */
package com.selrator.appex.registration.networking

import android.content.Context
import com.selrator.appex.core.api.measurements.StorageConverter
import com.selrator.appex.core.api.registration.ArityConfig
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchClientAuthModule(
    cache: Cache? = null,
    builder: OkHttpClient.Builder? = null,
    tokenInterceptor: Interceptor? = null,
    sessionInterceptor: SessionInterceptor? = null,
    config: ArityConfig? = null,
    userAgentInterceptor: Interceptor? = null
) = module {
    single {
        val lConfig = (config ?: get())
        val lBuilder = (builder ?: get())
        val lTokenInterceptor = (tokenInterceptor ?: get<Interceptor>(named("TokenInterceptor")))
        val lSessionInterceptor = (sessionInterceptor ?: get<SessionInterceptor>(named("SessionInterceptor")))
        val lUserAgentInterceptor = (userAgentInterceptor ?: get<Interceptor>(named("UserAgentInterceptor")))
        val httpCache = lConfig.httpCache
        // Cache will only be included if it is enabled ( held in ArityConfig )
        if (httpCache?.isEnabled == true) {
            // The cache is only fetched from Koin on this branch, so a Cache definition is only
            // needed when caching is enabled.
            lBuilder.cache(cache ?: get())
        } else {
            lBuilder.cache(null)
        }
        // Interceptors are added in this order, so the user agent interceptor runs first, then the
        // token interceptor, then the session interceptor.
        ClientAuthOkHttpImpl(lBuilder, lUserAgentInterceptor, lTokenInterceptor, lSessionInterceptor)
    } bind ClientAuthOkHttp::class
}

internal fun fetchClientCache(
    context: Context? = null,
    config: ArityConfig? = null
) = module {
    single {
        val lConfig = (config ?: get())
        // Falls back to 500 KB when the config has no cache settings or no size.
        val size = lConfig.httpCache
            ?.cacheSize
            ?.toBytes()
            ?: StorageConverter(500L, StorageConverter.StorageUnit.KILOBYTES).toBytes()
        Cache((context ?: androidContext()).cacheDir, size.toLong())
    }
}
