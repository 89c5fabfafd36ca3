/*
 * Hand-written javax.inject Provider for GeofencingClient, built from the context of a
 * DataProviders module; create is a static factory equivalent to the constructor.
 */
package com.galrator.sdk.locationsdk.providers

import androidx.annotation.NonNull
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import javax.inject.Provider

/**
* Responsibility: Provides the geofencing client, for use by other modules.
* 
*/
internal class GeofencingClientProvider : Provider<GeofencingClient> {

    private lateinit var module: DataProviders

    companion object {

        @JvmStatic
        fun create(
            module: DataProviders
        ): GeofencingClientProvider {
            return GeofencingClientProvider(module)
        }
    }

    constructor(module: DataProviders) {
        this.module = module
    }
    /**
     * Provides the GeofencingClient Object
     */
    @NonNull
    override fun get(): GeofencingClient {
        // Nothing is cached here, so each call asks LocationServices for a client again.
        return LocationServices.getGeofencingClient(module.context)
    }

}
