package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.lib.BuildConfig;
import com.aws.android.lib.manager.loc.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own start: HomeActivity stops a running SDK while data privacy is not accepted, and in a
 * debug build starts it with the app's values.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivitySdkTest {
    private SdkTestSupport sdk;

    @After
    public void tearDown() {
        if (sdk != null) sdk.close();
    }

    @Test
    public void homeStopsTheSdkWhileDataPrivacyIsNotAccepted() throws Exception {
        int sdkInt = Build.VERSION.SDK_INT;
        sdk = new SdkTestSupport();
        sdk.startAndAwaitProvisioning();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);

        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            sdk.await("cancelled work", () -> sdk.state("pushDataPointWorker") == WorkInfo.State.CANCELLED
                    && sdk.state("provisioningJob") == WorkInfo.State.CANCELLED);
        }
        assertFalse(sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE).getBoolean("KEY_LOCATION_SDK_ENABLE", true));
    }

    /**
     * Home starts the SDK only in a debug build: Robolectric instruments lib.BuildConfig for this
     * test, so that the test can set its DEBUG_FLAG.
     */
    @Test
    @Config(instrumentedPackages = "com.aws.android.lib.BuildConfig")
    public void homeInADebugBuildStartsTheSdkWithTheServersProvisioning() throws Exception {
        sdk = new SdkTestSupport();
        ReflectionHelpers.setStaticField(BuildConfig.class, "DEBUG_FLAG", true);
        PreferenceManager.getDefaultSharedPreferences(sdk.app).edit().putBoolean("privacyPolicyAccepted", true).commit();
        LocationManager.getInstance().setMyLocationEnabledKey(true);
        SharedPreferences prefs = sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE);
        // Home as the launcher starts it; the device still reports Android 11, where the SDK runs.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(sdk.app, HomeActivity.class);
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup()) {
            sdk.await("applied provisioning", () -> prefs.getString("KEY_PROVISIONING", "")
                    .contains("http://localhost:" + sdk.server.port() + "/data/location"));
        } finally {
            ReflectionHelpers.setStaticField(BuildConfig.class, "DEBUG_FLAG", false);
        }
        assertTrue(prefs.getBoolean("KEY_IS_GEO_FENCE_ENABLE", false));
    }
}
