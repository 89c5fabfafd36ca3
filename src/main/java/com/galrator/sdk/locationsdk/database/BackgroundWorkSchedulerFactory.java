package com.galrator.sdk.locationsdk.database;

import android.content.Context;

import com.galrator.sdk.locationsdk.utils.logging.Logger2;
import com.google.gson.Gson;

import javax.inject.Provider;

/** Builds the BackgroundWorkScheduler from its providers. */
public final class BackgroundWorkSchedulerFactory implements Provider<BackgroundWorkScheduler> {
    private final Provider<Context> contextProvider;
    private final Provider<Logger2> loggerProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<PrefManager> prefManagerProvider;
    private final Provider<BackgroundTimeTracker> trackerProvider;

    public BackgroundWorkSchedulerFactory(Provider<Context> contextProvider, Provider<Logger2> loggerProvider,
            Provider<Gson> gsonProvider, Provider<PrefManager> prefManagerProvider,
            Provider<BackgroundTimeTracker> trackerProvider) {
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
        this.gsonProvider = gsonProvider;
        this.prefManagerProvider = prefManagerProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public BackgroundWorkScheduler get() {
        return new BackgroundWorkScheduler(contextProvider.get(), loggerProvider.get(), gsonProvider.get(),
                prefManagerProvider.get(), trackerProvider.get());
    }

    public static BackgroundWorkSchedulerFactory createBackgroundWorkSchedulerFactory(Provider<Context> contextProvider,
            Provider<Logger2> loggerProvider, Provider<Gson> gsonProvider, Provider<PrefManager> prefManagerProvider,
            Provider<BackgroundTimeTracker> trackerProvider) {
        return new BackgroundWorkSchedulerFactory(contextProvider, loggerProvider, gsonProvider, prefManagerProvider,
                trackerProvider);
    }
}
