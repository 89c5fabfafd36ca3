/*
 * Provider that assembles DebugData by passing the current Bus, PreferenceStore and Gson to
 * DataProviders.provideDebugData. It throws a NullPointerException if that method returns null.
 * All three providers are resolved again on each get call, in the order bus, preferences, Gson, so
 * their own scoping decides what is shared.
 */
package com.galrator.sdk.locationsdk.providers;

import com.google.gson.Gson;
import com.hwangjr.rxbus.Bus;
import com.galrator.sdk.locationsdk.models.DebugData;
import com.galrator.sdk.locationsdk.utils.PreferenceStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DebugDataFactory implements Provider<DebugData> {
    public final Provider<Bus> busProvider;

    public final Provider<PreferenceStore> utilsProvider;

    public final Provider<Gson> gsonProvider;

    /**
     * The module argument is accepted but not stored; only the three providers are kept.
     */
    public DebugDataFactory(DataProviders module, Provider<Bus> busProvider, Provider<PreferenceStore> utilsProvider, Provider<Gson> gsonProvider) {
        this.busProvider = busProvider;
        this.utilsProvider = utilsProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public DebugData get() {
        // Whether repeated calls share one DebugData depends on provideDebugData, since this class
        // caches nothing itself.
        return Preconditions.checkNotNull(DataProviders.provideDebugData(busProvider.get(), utilsProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DebugDataFactory create(DataProviders module, Provider<Bus> busProvider, Provider<PreferenceStore> utilsProvider, Provider<Gson> gsonProvider) {
        return new DebugDataFactory(module, busProvider, utilsProvider, gsonProvider);
    }
}
