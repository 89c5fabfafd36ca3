package com.galrator.sdk.locationsdk.database;

import android.content.Context;

import javax.inject.Provider;

/** Builds the database access (GeofenceRepository) from the context. */
public final class GeofenceRepositoryFactory implements Provider<GeofenceRepository> {
    private final Provider<Context> contextProvider;

    public GeofenceRepositoryFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public GeofenceRepository get() {
        return new GeofenceRepository(contextProvider.get());
    }

    public static GeofenceRepositoryFactory createGeofenceRepositoryFactory(Provider<Context> contextProvider) {
        return new GeofenceRepositoryFactory(contextProvider);
    }
}
