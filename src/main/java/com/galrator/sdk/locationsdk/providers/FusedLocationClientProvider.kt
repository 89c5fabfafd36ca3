package com.galrator.sdk.locationsdk.providers

import androidx.annotation.NonNull
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
* Responsibility: Provides the location client, for use by other modules.
* 
*/
@Module
internal object FusedLocationClientProvider {
    /**
     * Provides the FusedLocationProviderClient Object
     */
    @NonNull
    @Provides
    @Singleton
    @JvmStatic
    fun provideFusedLocationClient(providers: DataProviders): FusedLocationProviderClient {
        // Uses the context held by DataProviders, so the client lives as long as that context.
        return LocationServices.getFusedLocationProviderClient(providers.context)
    }

}
