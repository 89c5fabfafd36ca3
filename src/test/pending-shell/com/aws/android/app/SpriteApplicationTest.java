package com.aws.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Configuration;

import com.aws.android.lib.application.EventType;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.DataRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start: what onCreate leaves behind, and the message queue that carries its events. */
@RunWith(RobolectricTestRunner.class)
public class SpriteApplicationTest {

    @Test
    public void startRecordsTheVersionAndEventsReachTheScreens() {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();

        // the version check of the first start stored this version, so the next start is no first run
        VersionManager versions = VersionManager.getInstance();
        assertEquals(versions.getVersionCode(app), versions.getStoredVersionCode(app));
        assertTrue(!app.checkVersionChange(app));
        // WorkManager takes its configuration from the application
        assertNotNull(((Configuration.Provider) app).getWorkManagerConfiguration());

        // an event posted through the application's queue reaches the registered receivers
        List<Event> heard = new ArrayList<>();
        EventReceiver receiver = heard::add;
        EventGenerator.getInstance().addEventReceiver(receiver);
        try {
            app.sendEvent(EventType.DATA_REFRESH_EVENT);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventGenerator.getInstance().removeEventReceiver(receiver);
        }
        assertTrue(heard.stream().anyMatch(e -> e instanceof DataRefreshEvent));
    }
}
