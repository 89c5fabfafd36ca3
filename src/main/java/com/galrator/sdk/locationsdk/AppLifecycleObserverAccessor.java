/*
 * Lets code outside AppLifecycleObserver supply its logger, scheduler, device-info model and
 * data-points helper by assigning the observer's fields directly, one static setter per field.
 * This compiles only while the class shares AppLifecycleObserver's package and those fields stay
 * visible to it.
 */
package com.galrator.sdk.locationsdk;

import com.galrator.sdk.locationsdk.factories.DataPointsHelper;
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.models.DeviceInfoModel;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

/*****
 * <P> Setters for the dependencies of an {@link AppLifecycleObserver}. </P>
 */

public final class AppLifecycleObserverAccessor {

    /**
     * Writes the dataPointsHelper field even though the parameter is called configHolder. Like
     * every setter here, it overwrites any earlier value, stores null as given, and throws
     * NullPointerException if the observer itself is null.
     */
    public static void setConfigHolder(AppLifecycleObserver appLifecycleObserver, DataPointsHelper configHolder) {
        appLifecycleObserver.dataPointsHelper = configHolder;
    }

    public static void setJobManager(AppLifecycleObserver appLifecycleObserver, BackgroundWorkScheduler jobManager) {
        appLifecycleObserver.jobManager = jobManager;
    }

    /**
     * The locationModel argument is stored in deviceInfoModel, so look for that field when tracing
     * where the model is read.
     */
    public static void setLocationModel(AppLifecycleObserver appLifecycleObserver, DeviceInfoModel locationModel) {
        appLifecycleObserver.deviceInfoModel = locationModel;
    }

    public static void setLogger(AppLifecycleObserver appLifecycleObserver, Logger2 logger) {
        appLifecycleObserver.logger = logger;
    }
}
