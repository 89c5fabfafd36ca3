/*
 * Dependency-injection provider that builds an ApiClient from an injected Context and Logger2.
 */
package com.galrator.sdk.locationsdk.network.api;

import android.content.Context;

import com.galrator.sdk.locationsdk.utils.logging.Logger2;

import javax.inject.Provider;

public final class ClientFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Logger2> utilsProvider;

    public ClientFactory(Provider<Context> provider, Provider<Logger2> provider2) {
        this.contextProvider = provider;
        this.utilsProvider = provider2;
    }

    public static ClientFactory create(Provider<Context> provider, Provider<Logger2> provider2) {
        return new ClientFactory(provider, provider2);
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        Logger2 utils = this.utilsProvider.get();
        return new ApiClient(context, utils);
    }
}
