/*
 * Field-injection helpers for BaseReceiver: one stores a background work scheduler and the other a
 * Logger2. Each writes a single field, so they can run in either order.
 */
package com.galrator.sdk.locationsdk.receiver;

import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

public final class ReceiverMembersInjector {
    public static void injectLocationConfig(BaseReceiver baseReceiver, BackgroundWorkScheduler jobManager) {
        baseReceiver.jobManager = jobManager;
    }

    public static void injectBus(BaseReceiver baseReceiver, Logger2 logger) {
        baseReceiver.logger = logger;
    }
}
