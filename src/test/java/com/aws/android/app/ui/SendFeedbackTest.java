package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void feedbackIsAnEmailWithTheAppVersion() throws Exception {
        try (ActivityController<SendFeedbackActivity> c = Robolectric.buildActivity(SendFeedbackActivity.class).setup()) {
            SendFeedbackActivity screen = c.get();
            Intent chooser = null;
            for (int i = 0; i < 100 && (chooser = shadowOf(screen).getNextStartedActivity()) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("message/rfc822", mail.getType());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 4.5.4"));
            assertTrue(screen.isFinishing());
        }
    }
}
