package com.galrator.sdk.locationsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.galrator.sdk.locationsdk.db.CoreDatabase;
import com.galrator.sdk.locationsdk.db.entity.DataPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The app coming to the foreground and going to the background is recorded as a data point (3
 * and 4), through the process lifecycle that the manifest's start-up provider starts. The
 * system creates that provider when the process starts; Robolectric does not, so the test does.
 * (Its own class: the process lifecycle is started once per test JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppLifecycleTest {
    private SdkTestSupport sdk;

    @After
    public void tearDown() {
        if (sdk != null) sdk.close();
    }

    private boolean recorded(int eventCode) {
        try {
            for (DataPoint p : sdk.inBackground(() -> CoreDatabase.Companion.getDatabase(sdk.app).dataPointDao().getDataPoints(100))) {
                if (p.getEventCode() == eventCode) return true;
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void foregroundAndBackgroundAreRecorded() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.aws.android.androidx-startup");
        sdk = new SdkTestSupport();
        sdk.startAndAwaitProvisioning();
        try (ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup()) {
            sdk.await("foreground recorded", () -> recorded(3));
            screen.pause().stop();
            // The process counts as in the background a moment after its last screen stops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sdk.await("background recorded", () -> recorded(4));
        }
    }
}
