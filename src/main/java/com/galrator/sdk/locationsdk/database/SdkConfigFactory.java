package com.galrator.sdk.locationsdk.database;

import android.content.Context;

import com.galrator.sdk.locationsdk.models.DebugData;
import com.galrator.sdk.locationsdk.utils.PreferenceStore;
import com.google.gson.Gson;

import javax.inject.Provider;

/** Builds the PrefManager from its providers. */
public final class SdkConfigFactory implements Provider<PrefManager> {
    private final Provider<Context> contextProvider;
    private final Provider<PreferenceStore> storeProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<DebugData> debugDataProvider;

    public SdkConfigFactory(Provider<Context> contextProvider, Provider<PreferenceStore> storeProvider,
                            Provider<Gson> gsonProvider, Provider<DebugData> debugDataProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.gsonProvider = gsonProvider;
        this.debugDataProvider = debugDataProvider;
    }

    @Override
    public PrefManager get() {
        return new PrefManager(contextProvider.get(), storeProvider.get(), gsonProvider.get(), debugDataProvider.get());
    }

    public static SdkConfigFactory createSdkConfigFactory(Provider<Context> contextProvider, Provider<PreferenceStore> storeProvider,
                                                          Provider<Gson> gsonProvider, Provider<DebugData> debugDataProvider) {
        return new SdkConfigFactory(contextProvider, storeProvider, gsonProvider, debugDataProvider);
    }
}
