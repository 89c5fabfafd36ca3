package com.selrator.appex.registration.networking

import com.selrator.appex.core.observable.BaseObservableImpl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
@see ClientAuthOkHttp
 */
internal class ClientAuthOkHttpImpl(
    clientBuilder: OkHttpClient.Builder,
    vararg interceptors: Interceptor
): BaseObservableImpl<ClientAuthOkHttp.Listener>(), ClientAuthOkHttp {

    private val builder = clientBuilder

    init {
        // Interceptors are applied in the order they are passed in
        interceptors.forEach(builder::addInterceptor)
    }

    /**
     * Each access builds a new client from the shared builder, so repeated reads return distinct
     * instances.
     */
    override val client: OkHttpClient
        get() = builder.build()
}
