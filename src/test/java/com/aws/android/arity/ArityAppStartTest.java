package com.aws.android.arity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.selrator.appex.ArityApp;

import localserver.DrivingServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own start of the driving SDK (SpriteApplication.initArity): when the driving-score
 * switch turns on for a user with an enrollment token, the SDK comes up; when it turns off, the
 * SDK is shut down.
 */
@RunWith(RobolectricTestRunner.class)
public class ArityAppStartTest {

    private static DrivingServer driving;

    /** The SDK's backend is set (arity.baseUrl) before the app starts, as a run's setting is. */
    @BeforeClass
    public static void startServer() throws Exception {
        driving = DrivingServer.start(0);
        System.setProperty("arity.baseUrl", driving.getBaseUrl());
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArityManagerTest.pointAppAt(driving);
        ArityManagerTest.grantAll(app);
        EntityManager.setTokens(app, "em-access", "em-refresh");
    }

    @AfterClass
    public static void stopServer() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("not reached in time", condition.getAsBoolean());
    }

    @Test
    public void theSwitchStartsAndStopsTheSdkForAUserWithAnEnrollmentToken() throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setArityEnrollmentToken("enrolment");
        prefs.setArityEnabled("off");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ArityManager.getInstance().fetchArityApp());

        prefs.setArityEnabled("on");
        idleUntil(() -> ArityManager.instance.userId != null);
        assertEquals(1, driving.deviceCount(ArityManager.instance.userId));
        ArityApp arity = ArityManager.instance.fetchArityApp();
        idleUntil(arity::isRunning);

        prefs.setArityEnabled("off");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(arity.isRunning());
    }
}
