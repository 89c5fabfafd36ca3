package com.galrator.sdk.locationsdk.database;

import com.galrator.sdk.locationsdk.utils.PreferenceStore;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

import javax.inject.Provider;

/** Builds the BackgroundTimeTracker from its providers. */
public final class LocationSessionFactory implements Provider<BackgroundTimeTracker> {
    private final Provider<PreferenceStore> storeProvider;
    private final Provider<PrefManager> prefManagerProvider;
    private final Provider<Logger2> loggerProvider;

    public LocationSessionFactory(Provider<PreferenceStore> storeProvider, Provider<PrefManager> prefManagerProvider,
                                  Provider<Logger2> loggerProvider) {
        this.storeProvider = storeProvider;
        this.prefManagerProvider = prefManagerProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public BackgroundTimeTracker get() {
        return new BackgroundTimeTracker(storeProvider.get(), prefManagerProvider.get(), loggerProvider.get());
    }

    public static LocationSessionFactory createLocationSessionFactory(Provider<PreferenceStore> storeProvider,
            Provider<PrefManager> prefManagerProvider, Provider<Logger2> loggerProvider) {
        return new LocationSessionFactory(storeProvider, prefManagerProvider, loggerProvider);
    }
}
