/*
 * Dependency-injection provider that creates a Logger2 wired to the Context and the RxBus Bus
 * supplied by its two providers.
 */
package com.galrator.sdk.locationsdk.utils.logging;

import android.content.Context;

import com.hwangjr.rxbus.Bus;

import javax.inject.Provider;

public final class BusProviderFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Bus> busProvider;

    public BusProviderFactory(Provider<Context> provider, Provider<Bus> provider2) {
        this.contextProvider = provider;
        this.busProvider = provider2;
    }

    public static BusProviderFactory create(Provider<Context> provider, Provider<Bus> provider2) {
        return new BusProviderFactory(provider, provider2);
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        Bus bus = this.busProvider.get();
        return new Logger2(context, bus);
    }
}
