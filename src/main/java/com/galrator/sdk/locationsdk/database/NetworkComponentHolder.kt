package com.galrator.sdk.locationsdk.database

import android.content.Context
import com.galrator.sdk.locationsdk.component.AppComponent
import com.galrator.sdk.locationsdk.component.AppComponentImpl
import com.galrator.sdk.locationsdk.providers.DataProviders

/** Holds the SDK's one component, built once from the application context. */
class NetworkComponentHolder private constructor(context: Context) {

    val component: AppComponent = AppComponentImpl.builder()
        .dataProviders(DataProviders(context.applicationContext))
        .build()

    companion object {
        @Volatile
        private var instance: NetworkComponentHolder? = null

        @JvmStatic
        fun getInstance(context: Context): NetworkComponentHolder =
            instance ?: synchronized(this) {
                instance ?: NetworkComponentHolder(context).also { instance = it }
            }
    }
}
