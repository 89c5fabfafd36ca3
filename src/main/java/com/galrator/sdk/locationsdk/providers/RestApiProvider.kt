package com.galrator.sdk.locationsdk.providers

import androidx.annotation.NonNull
import com.google.gson.Gson
import com.galrator.sdk.locationsdk.network.LocationApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
* Responsibility: Provides the REST api, for use by other modules.
* 
*/
@Module
internal object RestApiProvider {


/**
 * Provides the Retrofit2 Service class
 */
@Provides
@Singleton
@NonNull
@LocationRestApi
@JvmStatic
fun provideRestApi(
    @RestApiParams okHttpClient: OkHttpClient,
    gson: Gson
): LocationApi = Retrofit.Builder()
    .baseUrl("https://www.google.com")
    .addConverterFactory(
        GsonConverterFactory.create(
            gson))
    .addCallAdapterFactory(
        RxJava3CallAdapterFactory.create())
    .client(okHttpClient).build().create(LocationApi::class.java)
}
