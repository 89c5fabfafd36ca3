package com.galrator.sdk.locationsdk.database;

import android.content.Context;

import com.galrator.sdk.locationsdk.utils.logging.Logger2;

import javax.inject.Provider;

/** Builds the PermissionChecker2 from its providers. */
public final class HelperFactory implements Provider<PermissionChecker2> {
    private final Provider<Context> contextProvider;
    private final Provider<Logger2> loggerProvider;

    public HelperFactory(Provider<Context> contextProvider, Provider<Logger2> loggerProvider) {
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public PermissionChecker2 get() {
        return new PermissionChecker2(contextProvider.get(), loggerProvider.get());
    }

    public static HelperFactory createHelperFactory(Provider<Context> contextProvider, Provider<Logger2> loggerProvider) {
        return new HelperFactory(contextProvider, loggerProvider);
    }
}
