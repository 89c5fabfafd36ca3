package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galrator.sdk.locationsdk.factories.LocationFetcher;
import com.galrator.sdk.locationsdk.receiver.BatteryStatusReceiver;
import com.galrator.sdk.locationsdk.receiver.MotionReceiver;
import com.galrator.sdk.locationsdk.worker.utils.PingWorker;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;

/**
 * Motion and battery changes reported to the SDK's receivers change how often it collects; the
 * keep-alive ping refreshes the last location and plans the places around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowLocationServices.class,
        instrumentedPackages = "com.google.android.gms.location")
public class MotionAndBatteryTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        sdk.startAndAwaitProvisioning();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void stillDeviceFetchesALocation() throws Exception {
        // With no location known yet, provisioning already asked for one; the fetch falls back to updates.
        sdk.await("first location fetch", () -> sdk.state("fetchLocationWorker") == WorkInfo.State.SUCCEEDED);
        UUID first = sdk.work("fetchLocationWorker").get(0).getId();
        Intent intent = new Intent(sdk.app, MotionReceiver.class);
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                        new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 1L))),
                intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        sdk.app.sendBroadcast(intent);
        sdk.await("new location fetch", () -> !sdk.work("fetchLocationWorker").get(0).getId().equals(first));
    }

    /** The location updates last asked of the device, once more were asked than before. */
    private LocationRequest nextUpdateRequest(int before) throws InterruptedException {
        sdk.await("location update request", () -> ShadowLocationServices.updateRequests.size() > before);
        return ShadowLocationServices.updateRequests.get(ShadowLocationServices.updateRequests.size() - 1);
    }

    private int batteryChange(String action) throws InterruptedException {
        int before = ShadowLocationServices.updateRequests.size();
        sdk.app.sendBroadcast(new Intent(action).setClass(sdk.app, BatteryStatusReceiver.class));
        return before;
    }

    @Test
    public void lowBatterySlowsLocationUpdatesAndRecoveryRestoresThem() throws Exception {
        sdk.await("first location fetch", () -> sdk.state("fetchLocationWorker") == WorkInfo.State.SUCCEEDED);
        assertNull(sdk.state("batteryStatusJob"));
        // The provisioned interval is 60 s; a low battery asks for a quarter of that rate.
        assertEquals(240000L, nextUpdateRequest(batteryChange(Intent.ACTION_BATTERY_LOW)).getIntervalMillis());
        sdk.await("battery job done", () -> sdk.state("batteryStatusJob") == WorkInfo.State.SUCCEEDED);
        assertEquals(60000L, nextUpdateRequest(batteryChange(Intent.ACTION_BATTERY_OKAY)).getIntervalMillis());
    }

    @Test
    public void pingWithAKnownLocationPlansTheNearbyPlacesAroundIt() throws Exception {
        Location here = new Location("fused");
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        here.setTime(System.currentTimeMillis());
        ShadowLocationServices.lastLocation = here;
        UUID scheduledPing = sdk.work("pingJob").get(0).getId();

        WorkManager.getInstance(sdk.app).enqueue(OneTimeWorkRequest.from(PingWorker.class));
        sdk.await("rescheduled ping", () -> !sdk.work("pingJob").get(0).getId().equals(scheduledPing));
        sdk.await("plotted geofences", () -> !ShadowLocationServices.geofences.isEmpty());
        for (com.google.android.gms.location.Geofence g : ShadowLocationServices.geofences.values()) {
            assertTrue(LocationFetcher.distanceMeters(51.5074, g.getLatitude(), -0.1278, g.getLongitude()) < 2000);
        }
    }
}
