package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.workers.WorkerTestSupport;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Send feedback: the screen composes an e-mail (ACTION_SEND) with the app's version and hands it to a chooser. */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** The mail that the screen hands to the chooser; the screen finishes. */
    private static Intent mail() throws Exception {
        try (ActivityController<SendFeedbackActivity> c = Robolectric.buildActivity(SendFeedbackActivity.class).setup()) {
            SendFeedbackActivity screen = c.get();
            Intent chooser = null;
            for (int i = 0; i < 100 && (chooser = shadowOf(screen).getNextStartedActivity()) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertTrue(screen.isFinishing());
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        }
    }

    @Test
    public void feedbackIsAnEmailWithTheAppVersion() throws Exception {
        Intent mail = mail();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 4.5.4"));
    }

    @Test
    public void feedbackNamesThePhonesOwnPlaceAsHomeDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true).commit();
        WorkerTestSupport.myLocationAt(app, 47.61, -122.33);
        String text = mail().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Location:  Seattle, WA"));
    }
}
