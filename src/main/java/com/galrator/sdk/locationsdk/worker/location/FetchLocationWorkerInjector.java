/*
 * Attaches a LocationFetcher and a MotionTracker to a FetchLocationWorker; each setter writes one
 * field and replaces whatever value was there.
 */
package com.galrator.sdk.locationsdk.worker.location;

import com.galrator.sdk.locationsdk.factories.LocationFetcher;
import com.galrator.sdk.locationsdk.factories.MotionTracker;

public final class FetchLocationWorkerInjector {


    public static void setFetchLocationListener(FetchLocationWorker instance, LocationFetcher locationHelper) {
        instance.locationHelper = locationHelper;
    }

    /**
     * The MotionTracker is stored in the activityHelper field.
     */
    public static void setFetchLocationHolder(FetchLocationWorker instance, MotionTracker activityHelper) {
        instance.activityHelper = activityHelper;
    }

}
