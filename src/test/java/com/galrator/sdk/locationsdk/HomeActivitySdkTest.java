package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;

import com.aws.android.about.AboutActivity;
import com.aws.android.about.RNAboutModule;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.lib.BuildConfig;
import com.aws.android.lib.manager.loc.LocationManager;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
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

    /** A debug build (the test instruments lib.BuildConfig), data privacy accepted and the phone's place on: Home starts the SDK. */
    private void debugBuildWithDataPrivacyAccepted() throws Exception {
        sdk = new SdkTestSupport();
        ReflectionHelpers.setStaticField(BuildConfig.class, "DEBUG_FLAG", true);
        PreferenceManager.getDefaultSharedPreferences(sdk.app).edit().putBoolean("privacyPolicyAccepted", true).commit();
        LocationManager.getInstance().setMyLocationEnabledKey(true);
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
        debugBuildWithDataPrivacyAccepted();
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

    /**
     * The About screen's "do not sell my data" (its JavaScript calls the module) stops the SDK that
     * Home started; turned off again, Home starts it anew. The phone is offline meanwhile, so that
     * the new upload work waits for the fix stored after the restart.
     */
    @Test
    @Config(instrumentedPackages = "com.aws.android.lib.BuildConfig")
    public void doNotSellMyDataStopsTheSdkAndTurnedOffStartsItAgain() throws Exception {
        debugBuildWithDataPrivacyAccepted();
        ConnectivityManager connectivity = sdk.app.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
             ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup()) {
            sdk.await("applied provisioning", () -> sdk.state("pingJob") == WorkInfo.State.ENQUEUED);
            ReactApplicationContext react = new ReactApplicationContext(sdk.app);
            react.onHostResume(about.get());
            RNAboutModule module = new RNAboutModule(react);

            module.enableDataPrivacy(true);
            sdk.await("cancelled work", () -> sdk.state("pushDataPointWorker") == WorkInfo.State.CANCELLED
                    && sdk.state("pingJob") == WorkInfo.State.CANCELLED);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            for (ConnectivityManager.NetworkCallback c : shadowOf(connectivity).getNetworkCallbacks()) c.onLost(network);
            module.enableDataPrivacy(false);
            sdk.await("upload work", () -> sdk.state("pushDataPointWorker") == WorkInfo.State.ENQUEUED);
            sdk.deliverLocation(40.7128, -74.0060, 0);
            sdk.await("stored fix", () -> sdk.state("locationUpdateJob") == WorkInfo.State.SUCCEEDED);

            shadowOf(connectivity).setActiveNetworkInfo(online);
            for (ConnectivityManager.NetworkCallback c : shadowOf(connectivity).getNetworkCallbacks()) {
                c.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network));
            }
            sdk.await("provisioned again and uploaded the fix", () -> sdk.state("pingJob") == WorkInfo.State.ENQUEUED
                    && sdk.server.dataPoints().size() == 1);
        } finally {
            ReflectionHelpers.setStaticField(BuildConfig.class, "DEBUG_FLAG", false);
        }
        assertEquals(40.7128, sdk.server.dataPoints().get(0).get("lat").getAsDouble(), 1e-6);
    }
}
