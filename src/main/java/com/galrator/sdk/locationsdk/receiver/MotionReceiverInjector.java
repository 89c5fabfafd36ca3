/*
 * Field-injection helper that assigns a MotionTracker to a MotionReceiver's motion field.
 */
package com.galrator.sdk.locationsdk.receiver;

import com.galrator.sdk.locationsdk.factories.MotionTracker;

public final class MotionReceiverInjector {
    public static void injectMotionSource(MotionReceiver motionReceiver, MotionTracker motionHelper) {
        motionReceiver.motionHelper = motionHelper;
    }
}
