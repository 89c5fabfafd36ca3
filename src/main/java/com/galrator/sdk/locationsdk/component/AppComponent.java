/*
 * Declares the member-injection entry points for the SDK. Each method takes an object that already
 * exists and returns nothing, so an implementation can only act by setting members on that
 * instance. The objects are the LocationSDK entry object, workers, receivers, request classes and
 * the lifecycle observer. Callers must therefore construct the object first and pass it in before
 * relying on its injected fields. Each method accepts exactly one type, so a newly injectable
 * class needs its own method here.
 */
package com.galrator.sdk.locationsdk.component;

import com.galrator.sdk.locationsdk.AppLifecycleObserver;
import com.galrator.sdk.locationsdk.LocationSDK;
import com.galrator.sdk.locationsdk.factories.BaseComponent;
import com.galrator.sdk.locationsdk.network.request.BidRequest;
import com.galrator.sdk.locationsdk.network.request.TriggerRequest;
import com.galrator.sdk.locationsdk.receiver.BaseReceiver;
import com.galrator.sdk.locationsdk.receiver.LocationUpdateReceiver;
import com.galrator.sdk.locationsdk.receiver.MotionReceiver;
import com.galrator.sdk.locationsdk.worker.ActivityWorker;
import com.galrator.sdk.locationsdk.worker.BaseWorker;
import com.galrator.sdk.locationsdk.worker.BatteryStatusWorker;
import com.galrator.sdk.locationsdk.worker.api.NearbyPoiWorker;
import com.galrator.sdk.locationsdk.worker.api.ProvisioningWorker;
import com.galrator.sdk.locationsdk.worker.api.PushDataPointWorker;
import com.galrator.sdk.locationsdk.worker.api.PushTriggerWorker;
import com.galrator.sdk.locationsdk.worker.geofence.AddGeoFenceWorker;
import com.galrator.sdk.locationsdk.worker.geofence.GeoFenceTriggerWorker;
import com.galrator.sdk.locationsdk.worker.location.FetchLocationWorker;
import com.galrator.sdk.locationsdk.worker.location.LocationUpdateWorker;
import com.galrator.sdk.locationsdk.worker.utils.PingWorker;

public interface AppComponent {
    void injectLocationSDK(LocationSDK locationSDK);

    /**
     * Declared for BaseWorker itself; the worker subclasses listed here each have their own
     * separate method as well.
     */
    void injectBaseWorker(BaseWorker baseWorker);

    void injectLocationUpdateWorker(LocationUpdateWorker locationUpdateWorker);

    void injectMotionReceiver(MotionReceiver motionReceiver);

    void injectProvisioningWorker(ProvisioningWorker provisioningWorker);

    void injectNearbyPoiWorker(NearbyPoiWorker nearbyPoiWorker);

    void injectActivityWorker(ActivityWorker activityWorker);

    void injectBatteryStatusWorker(BatteryStatusWorker batteryStatusWorker);

    void injectPushDataPointWorker(PushDataPointWorker pushDataPointWorker);

    void injectFetchLocationWorker(FetchLocationWorker fetchLocationWorker);

    void injectAddGeoFenceWorker(AddGeoFenceWorker addGeoFenceWorker);

    void injectGeoFenceTriggerWorker(GeoFenceTriggerWorker geoFenceTriggerWorker);

    void injectPingWorker(PingWorker pingWorker);

    void injectPushTriggerWorker(PushTriggerWorker pushTriggerWorker);

    void injectLocationUpdateReceiver(LocationUpdateReceiver locationUpdateReceiver);

    /**
     * Serves TriggerRequest instances; the parameter type, not the method name, identifies the
     * class a method is for.
     */
    void injectApiService(TriggerRequest triggerRequest);

    /**
     * Serves BaseComponent instances, which have prefManager, jobManager and logger fields.
     */
    void injectLocationTracker(BaseComponent baseComponent);

    void injectMotionCallback(BaseReceiver baseReceiver);

    void injectAppLifecycleObserver(AppLifecycleObserver appLifecycleObserver);

    /**
     * Serves BidRequest instances, again matched by parameter type rather than method name.
     */
    void injectApiCallback(BidRequest bidRequest);
}
