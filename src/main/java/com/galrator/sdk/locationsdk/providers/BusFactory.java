/*
 * Provider whose get returns the result of DataProviders.createRxBus, failing with the given
 * message if that result is null. The module argument is accepted but never used.
 */
package com.galrator.sdk.locationsdk.providers;

import com.hwangjr.rxbus.Bus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BusFactory implements Provider<Bus> {
    public BusFactory(DataProviders module) {
    }

    @Override
    public Bus get() {
        return Preconditions.checkNotNull(DataProviders.createRxBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BusFactory create(DataProviders module) {
        return new BusFactory(module);
    }
}
