package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;

import androidx.work.WorkInfo;

import com.aws.android.app.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The app's own start: HomeActivity stops a running SDK while data privacy is not accepted. */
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
}
