package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.work.WorkInfo;

import com.galrator.sdk.locationsdk.receiver.BatteryStatusReceiver;
import com.galrator.sdk.locationsdk.receiver.MotionReceiver;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;

/** Motion and battery changes reported to the SDK's receivers change what it schedules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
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
        // With no location known yet, provisioning already asked for one; the fetch waits to retry.
        sdk.await("first location fetch", () -> sdk.state("fetchLocationWorker") == WorkInfo.State.ENQUEUED);
        UUID first = sdk.work("fetchLocationWorker").get(0).getId();
        Intent intent = new Intent(sdk.app, MotionReceiver.class);
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                        new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 1L))),
                intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        sdk.app.sendBroadcast(intent);
        sdk.await("new location fetch", () -> !sdk.work("fetchLocationWorker").get(0).getId().equals(first));
    }

    @Test
    public void lowBatteryRunsTheBatteryWorker() throws Exception {
        assertNull(sdk.state("batteryStatusJob"));
        sdk.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW).setClass(sdk.app, BatteryStatusReceiver.class));
        sdk.await("battery job", () -> sdk.state("batteryStatusJob") != null);
    }
}
