package com.aws.android.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.WelcomeActivity;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The first run: Home sends a new user to the terms; accepting them is kept, and the next start stays Home. */
@RunWith(RobolectricTestRunner.class)
public class LegalTermsTest {

    @Before
    public void setUp() throws Exception {
        // the legal documents service, on this machine
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void termsAcceptedOnFirstRunAreKept() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertFalse(prefs.isTncAndPrivacyAccepted());

        Intent welcome;
        try (ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup()) {
            welcome = shadowOf(first.get()).getNextStartedActivity();
        }
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra(WelcomeActivity.SHOW_VIEW_WELCOME, false));

        try (ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup()) {
            WelcomeActivity terms = c.get();
            terms.fetchTou();
            shadowOf(Looper.getMainLooper()).idle();
            terms.onNextButtonClick(terms.getWindow().getDecorView());
            assertTrue(terms.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        }
        assertTrue(prefs.isTncAndPrivacyAccepted());
        assertEquals(prefs.getApplicableTouVersion(), prefs.getAcceptedTouVersion());
        assertTrue(prefs.isConsentFlowComplete());

        try (ActivityController<HomeActivity> next = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Intent started = shadowOf(next.get()).getNextStartedActivity();
            assertTrue(started == null || !WelcomeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
