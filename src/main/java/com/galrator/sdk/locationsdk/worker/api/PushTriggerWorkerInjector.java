/*
 * Gives a PushTriggerWorker its LocationFetcher and RxBus Bus by assigning fields directly; the
 * worker holds the same Bus reference that was passed in.
 */
package com.galrator.sdk.locationsdk.worker.api;

import com.hwangjr.rxbus.Bus;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class PushTriggerWorkerInjector {

    public static void setPushTriggerListener(PushTriggerWorker instance, LocationFetcher locationHelper) {
        instance.locationHelper = locationHelper;
    }

    public static void setPushTriggerBus(PushTriggerWorker instance, Bus bus) {
        instance.bus = bus;
    }


}
