/*
 * Field-injection helper that assigns a MotionTracker to an ActivityWorker's activity helper
 * field.
 */
package com.galrator.sdk.locationsdk.worker;

import com.galrator.sdk.locationsdk.factories.MotionTracker;

public final class ActivityWorkerInjector {
    public static void injectStore(ActivityWorker activityWorker, MotionTracker activityHelper) {
        activityWorker.activityHelper = activityHelper;
    }
}
