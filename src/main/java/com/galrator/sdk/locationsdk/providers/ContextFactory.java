/*
 * Provider that hands out the Context stored in a DataProviders module, throwing a
 * NullPointerException with the shown message if that field is null. Every get call sets the
 * global RxJava error handler again before returning. Any code that obtains a Context this way
 * therefore runs with DataProviders.ErrorLogger in place.
 */
package com.galrator.sdk.locationsdk.providers;

import android.content.Context;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
    public final DataProviders module;

    public ContextFactory(DataProviders module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // Hooks the module's RxJava handler in before the context is handed out
        RxJavaPlugins.setErrorHandler(DataProviders.ErrorLogger.INSTANCE);
        return Preconditions.checkNotNull(this.module.context, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContextFactory create(DataProviders module) {
        return new ContextFactory(module);
    }
}
