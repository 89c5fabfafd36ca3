/*
 * Dependency-injection provider that builds a NotificationMapper from an injected Context and
 * Logger2.
 */
package com.galrator.sdk.locationsdk.utils;

import android.content.Context;

import com.galrator.sdk.locationsdk.utils.logging.Logger2;

import javax.inject.Provider;

public final class ServiceProviderFactory implements Provider {
    public final Provider<Context> contextProvider;
    /**
     * Supplies the Logger2 passed to each NotificationMapper this factory creates.
     */
    public final Provider<Logger2> busProvider;

    public ServiceProviderFactory(Provider<Context> provider, Provider<Logger2> provider2) {
        this.contextProvider = provider;
        this.busProvider = provider2;
    }

    public static ServiceProviderFactory create(Provider<Context> provider, Provider<Logger2> provider2) {
        return new ServiceProviderFactory(provider, provider2);
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        Logger2 bus = this.busProvider.get();
        return new NotificationMapper(context, bus);
    }
}
