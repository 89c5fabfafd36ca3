/*
 * Provider that constructs a new AppLifecycleObserver on every get call from the context held by a
 * DataProviders module.
 */
package com.galrator.sdk.locationsdk.providers;

import com.galrator.sdk.locationsdk.AppLifecycleObserver;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppLifecycleObserverFactory implements Provider<AppLifecycleObserver> {
    public final DataProviders module;

    public AppLifecycleObserverFactory(DataProviders module) {
        this.module = module;
    }

    @Override
    public AppLifecycleObserver get() {
        // The module's context field is read at each get call rather than at construction, so a
        // context assigned to the module later is still picked up.
        return Preconditions.checkNotNull(new AppLifecycleObserver(module.context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppLifecycleObserverFactory create(DataProviders module) {
        return new AppLifecycleObserverFactory(module);
    }
}
