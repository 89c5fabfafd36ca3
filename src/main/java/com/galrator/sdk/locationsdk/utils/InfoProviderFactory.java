/*
 * Dependency-injection provider that creates a new PreferenceStore from the injected Context on
 * every get call, without caching.
 */
package com.galrator.sdk.locationsdk.utils;

import android.content.Context;

import javax.inject.Provider;

public final class InfoProviderFactory implements Provider {
    public final Provider<Context> contextProvider;

    public InfoProviderFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static InfoProviderFactory create(Provider<Context> provider) {
        return new InfoProviderFactory(provider);
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        return new PreferenceStore(context);
    }
}
