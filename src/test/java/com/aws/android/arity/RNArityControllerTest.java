package com.aws.android.arity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.aws.android.app.rnDetail.RNDetailActivity;
import com.aws.android.commuter.CommuterActivity;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selrator.appex.AritySDK;

import localserver.DrivingServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The commuter screen's React module: its calls reach the screen in front (CommuterActivity), which
 * opts the user in and out of the driving score through ArityManager. The app started (and made
 * the driving SDK's provider) before the user signed in; each user who signs in later is enrolled
 * with their own account's token, on a phone that holds the permissions the manifest asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class RNArityControllerTest {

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
        // Granted at install (normal ones) and on the app's prompts (location, activity).
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        PreferencesManager.getInstance().setArityEnabled("on");
    }

    @AfterClass
    public static void stopServer() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
    }

    /** Opts in as the JavaScript side does; the user's one device is enrolled through the signed-in account. */
    private static String optsIn(RNArityController controller, String account) throws Exception {
        ArityManagerTest.Answer optIn = new ArityManagerTest.Answer();
        controller.arityOptInCall("enrolment", optIn);
        assertEquals(Boolean.TRUE, optIn.await());
        String userId = PreferencesManager.getInstance().getArityUserId();
        assertEquals(1, driving.deviceCount(userId));
        assertEquals(account, driving.account(userId));
        return userId;
    }

    @Test
    public void theScreensModuleOptsInAndOut() throws Exception {
        try (ActivityController<CommuterActivity> screen = Robolectric.buildActivity(CommuterActivity.class).setup()) {
            Application app = RuntimeEnvironment.getApplication();
            ReactApplicationContext react = new ReactApplicationContext(app);
            react.onHostResume(screen.get());
            RNArityController controller = new RNArityController(react);

            EntityManager.setTokens(app, "account-1", "refresh-1");
            String userId = optsIn(controller, "account-1");
            ArityManagerTest.Answer initialized = new ArityManagerTest.Answer();
            controller.isArityInitialized(initialized);
            assertEquals(Boolean.TRUE, initialized.await());

            ArityManagerTest.Answer optOut = new ArityManagerTest.Answer();
            controller.arityOptOutCall(optOut);
            assertEquals(Boolean.TRUE, optOut.await());
            assertEquals(0, ArityManagerTest.devicesOnceOptedOut(driving, userId));

            // Another user signs in on the same phone (once the SDK has let the first one go)
            // and opts in.
            for (int i = 0; i < 400 && AritySDK.isInitialized(); i++) {
                Thread.sleep(25);
            }
            EntityManager.logOut(app);
            EntityManager.setTokens(app, "account-2", "refresh-2");
            optsIn(controller, "account-2");
        }
    }

    @Test
    public void withArityOffTheScreensStillAnswerTheirJavaScript() throws Exception {
        PreferencesManager.getInstance().setArityEnabled("off");
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screenClass : java.util.Arrays.asList(CommuterActivity.class, RNDetailActivity.class)) {
            Intent intent = new Intent(app, screenClass).putExtra("card_name", "commuterDetailsView");
            try (ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass, intent).setup()) {
                ReactApplicationContext react = new ReactApplicationContext(app);
                react.onHostResume(screen.get());
                ArityManagerTest.Answer score = new ArityManagerTest.Answer();
                new RNArityController(react).getDrivingScore(score);
                assertTrue(screenClass.getSimpleName(), score.await() instanceof Exception);
            }
        }
    }
}
