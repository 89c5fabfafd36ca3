/*
 * Builds the single OkHttpClient qualified by @RestApiParams, which RestApiProvider passes to
 * Retrofit, with 30-second read, connect and write timeouts.
 */
package com.galrator.sdk.locationsdk.providers

import androidx.annotation.NonNull
import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.network.interceptor.ApiKeyInterceptor
import com.galrator.sdk.locationsdk.network.interceptor.EncryptionInterceptor
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * Responsibility: Provides the http client, for use by other modules.
 */
@Module
internal object OkHttpClientProvider2 {

    /**
     * Provides the Okhttp client for retrofit
     */
    @JvmStatic
    @RestApiParams
    @Provides
    @Singleton
    @NonNull
    fun provideOkHttpClient(
        prefManager: PrefManager,
        logger: Logger2
    ): OkHttpClient {
        val httpClient = OkHttpClient().newBuilder()
        httpClient.readTimeout(30, TimeUnit.SECONDS)
        httpClient.connectTimeout(30, TimeUnit.SECONDS)
        httpClient.writeTimeout(30, TimeUnit.SECONDS)

        // EncryptionInterceptor is an application interceptor and runs once per call.
        // ApiKeyInterceptor runs as a network interceptor on each network request, including
        // redirects and retries, and sees the request after the encryption step.
        httpClient.addInterceptor(EncryptionInterceptor(prefManager, logger))
        httpClient.addNetworkInterceptor(ApiKeyInterceptor(prefManager))

        return httpClient.build()
    }
}
