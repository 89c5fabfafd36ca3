/*
 * Provider for Gson that delegates to DataProviders.createGson and rejects a null result. The
 * module passed in is not used.
 */
package com.galrator.sdk.locationsdk.providers;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonFactory implements Provider<Gson> {
    public GsonFactory(DataProviders module) {
    }

    @Override
    public Gson get() {
        return provideGson();
    }

    /**
     * The static form lets callers get a Gson without building a factory, and get goes through it
     * too, so both paths share one null check.
     */
    public static Gson provideGson() {
        return Preconditions.checkNotNull(DataProviders.createGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static GsonFactory create(DataProviders module) {
        return new GsonFactory(module);
    }
}
