/*
 * Provider that returns the result of DataProviders.createDeviceInfoModel on every get call. A
 * null result throws a NullPointerException with the shown message. The module argument is
 * ignored.
 */
package com.galrator.sdk.locationsdk.providers;

import com.galrator.sdk.locationsdk.models.DeviceInfoModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelFactory implements Provider<DeviceInfoModel> {
    public ModelFactory(DataProviders module) {
    }

    @Override
    public DeviceInfoModel get() {
        return Preconditions.checkNotNull(DataProviders.createDeviceInfoModel(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ModelFactory create(DataProviders module) {
        return new ModelFactory(module);
    }
}
