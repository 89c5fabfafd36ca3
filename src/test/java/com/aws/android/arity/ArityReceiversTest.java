package com.aws.android.arity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import localserver.DrivingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The receivers that the manifest registers bring the driving SDK back up for a user who opted in
 * (a stored enrollment token) in the United States: here after the phone's boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArityManagerTest.App.class)
public class ArityReceiversTest {

    private ArityManagerTest.App app;
    private DrivingServer driving;

    @Before
    public void setUp() throws Exception {
        app = (ArityManagerTest.App) RuntimeEnvironment.getApplication();
        driving = DrivingServer.start(0);
        ArityManagerTest.pointAppAt(driving);
        ArityManagerTest.grantAll(app);
        PreferencesManager.getInstance().setArityEnabled("on");
        EntityManager.setTokens(app, "em-access", "em-refresh");
    }

    @After
    public void tearDown() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
    }

    @Test
    public void afterBootTheSdkComesBackForAnEnrolledUserInTheUnitedStates() throws Exception {
        PreferencesManager.getInstance().setArityEnrollmentToken("enrolment");
        PreferencesManager.getInstance().setUserCountry("CA");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ArityManager.instance);

        PreferencesManager.getInstance().setUserCountry("US");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int i = 0; i < 400 && (ArityManager.instance == null || ArityManager.instance.userId == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, driving.deviceCount(ArityManager.instance.userId));
        assertTrue(ArityManager.instance.fetchArityApp().isRunning());
    }
}
