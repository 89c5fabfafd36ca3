package com.aws.android.arity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.aws.android.commuter.CommuterActivity;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.bridge.ReactApplicationContext;

import localserver.DrivingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The commuter screen's React module: its calls reach the screen in front (CommuterActivity), which
 * opts the user in and out of the driving score through ArityManager.
 */
@RunWith(RobolectricTestRunner.class)
public class RNArityControllerTest {

    private DrivingServer driving;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driving = DrivingServer.start(0);
        ArityManagerTest.pointAppAt(driving);
        ArityManagerTest.grantAll(app);
        PreferencesManager.getInstance().setArityEnabled("on");
        EntityManager.setTokens(app, "em-access", "em-refresh");
        // The app's start made the driving SDK's provider before the user signed in: a signed-in
        // start makes it afresh with the account's token.
        ArityManager.instance = null;
        WBArityProvider.instance = null;
    }

    @After
    public void tearDown() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
    }

    @Test
    public void theScreensModuleOptsInAndOut() throws Exception {
        try (ActivityController<CommuterActivity> screen = Robolectric.buildActivity(CommuterActivity.class).setup()) {
            ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
            react.onHostResume(screen.get());
            RNArityController controller = new RNArityController(react);

            ArityManagerTest.Answer optIn = new ArityManagerTest.Answer();
            controller.arityOptInCall("enrolment", optIn);
            assertEquals(Boolean.TRUE, optIn.await());
            String userId = PreferencesManager.getInstance().getArityUserId();
            assertEquals(1, driving.deviceCount(userId));
            ArityManagerTest.Answer initialized = new ArityManagerTest.Answer();
            controller.isArityInitialized(initialized);
            assertEquals(Boolean.TRUE, initialized.await());

            ArityManagerTest.Answer optOut = new ArityManagerTest.Answer();
            controller.arityOptOutCall(optOut);
            assertEquals(Boolean.TRUE, optOut.await());
            assertEquals(0, ArityManagerTest.devicesOnceOptedOut(driving, userId));
        }
    }
}
