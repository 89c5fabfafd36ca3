/*
 * Writes a DataPointsHelper and a ConfigRepository into a PushDataPointWorker's fields; the two
 * setters touch different fields, so they may be called in either order.
 */
package com.galrator.sdk.locationsdk.worker.api;

import com.galrator.sdk.locationsdk.factories.ConfigRepository;
import com.galrator.sdk.locationsdk.factories.DataPointsHelper;

public final class PushDataPointWorkerInjector {

    public static void setPushDataPointListener(PushDataPointWorker instance, DataPointsHelper dataPointsHelper) {
        instance.dataPointsHelper = dataPointsHelper;
    }

    public static void setPushDataPointStatusListener(PushDataPointWorker instance, ConfigRepository provisioningHelper) {
        instance.configRepository = provisioningHelper;
    }
}
