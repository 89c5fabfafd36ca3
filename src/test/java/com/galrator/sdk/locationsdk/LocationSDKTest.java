package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;

import com.galrator.sdk.locationsdk.db.CoreDatabase;
import com.galrator.sdk.locationsdk.models.ExtendedProvisioningResponse;
import com.galrator.sdk.locationsdk.models.Gender;
import com.galrator.sdk.locationsdk.utils.Month;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The SDK's public calls as HomeActivity makes them: start, stop; provisioning, and the
 * app's override of it; no child is tracked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationSDKTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    private boolean running(String name) {
        WorkInfo.State state = sdk.state(name);
        return state != null && !state.isFinished();
    }

    @Test
    public void startSchedulesCollectionAndStopCancelsIt() throws Exception {
        sdk.startLikeHomeActivity();
        sdk.await("provisioning job", () -> running("provisioningJob"));
        assertTrue(running("pushDataPointWorker"));
        SharedPreferences prefs = sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE);
        assertEquals(SdkTestSupport.SECRET, prefs.getString("aesPassword", null));

        LocationSDK.getInstance(sdk.app).stop();
        sdk.await("cancelled work", () -> sdk.state("provisioningJob") == WorkInfo.State.CANCELLED
                && sdk.state("pushDataPointWorker") == WorkInfo.State.CANCELLED);
        assertFalse(prefs.getBoolean("KEY_LOCATION_SDK_ENABLE", true));
    }

    @Test
    public void provisioningIsFetchedAndApplied() throws Exception {
        sdk.startAndAwaitProvisioning();
        SharedPreferences prefs = sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE);

        String profile = prefs.getString("KEY_PROVISIONING", "");
        assertTrue(profile, profile.contains("http://localhost:" + sdk.server.port() + "/data/location"));
        assertTrue(prefs.getBoolean("KEY_IS_GEO_FENCE_ENABLE", false));
        assertEquals(1, (int) sdk.inBackground(() ->
                CoreDatabase.Companion.getDatabase(sdk.app).geofenceDao().getById("arrival-2").size()));
    }

    @Test
    public void anOverrideThatTurnsTheSdkOffStopsCollectionOnProvisioning() throws Exception {
        ExtendedProvisioningResponse off = new Gson().fromJson("{\"active\":0}", ExtendedProvisioningResponse.class);
        off.setFlagOne(true);
        new LocationSDK.Builder(sdk.app).setGender(Gender.Female).setOverrideProvisioning(off);
        sdk.startLikeHomeActivity();
        sdk.await("cancelled work", () -> sdk.state("pushDataPointWorker") == WorkInfo.State.CANCELLED);
        assertFalse(sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE).getBoolean("KEY_IS_GEO_FENCE_ENABLE", true));
    }

    @Test
    public void withNeitherAnAdvertisingIdNorAThirdPartyIdProvisioningStopsTheSdk() throws Exception {
        // Started without the provider id bundle; the device here has no advertising id.
        new LocationSDK.Builder(sdk.app).with(SdkTestSupport.KEY, SdkTestSupport.SECRET).start();
        sdk.await("cancelled work", () -> sdk.state("pushDataPointWorker") == WorkInfo.State.CANCELLED);
        assertFalse(sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE).getBoolean("KEY_LOCATION_SDK_ENABLE", true));
    }

    @Test
    public void aChildIsNotTracked() throws Exception {
        new LocationSDK.Builder(sdk.app).setBirthday(Calendar.getInstance().get(Calendar.YEAR) - 10, Month.MAY, 1);
        sdk.startLikeHomeActivity();
        sdk.await("idle", () -> true);
        assertNull(sdk.state("provisioningJob"));
        assertNull(sdk.state("pushDataPointWorker"));
    }
}
