package com.aws.android.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aws.android.app.ui.EndOfLifeActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.LocationPermissionActivity;
import com.aws.android.app.ui.LocationPermissionDialogFragment;
import com.aws.android.app.ui.WelcomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.permission.PermissionActivity;
import com.aws.android.permission.RNPermissionsModule;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.workers.WorkerTestSupport;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galrator.sdk.locationsdk.ShadowLocationServices;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.function.Consumer;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The first run: Home sends a new user to the end-of-life screen or the terms, then to the location and permission prompts; each choice is kept, and the next start stays Home. */
@RunWith(RobolectricTestRunner.class)
public class LegalTermsTest {

    /** One server for the class: the app's service clients keep the address they were first given. */
    private static WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        // the legal documents service, on this machine
        if (server == null) {
            server = WeatherDataServer.start(0);
        }
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(server));
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @AfterClass
    public static void stopServer() {
        WeatherDataServer.stop();
    }

    /** The start's next screen, or null when the start stays Home. */
    private static Intent startHome() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this start
        }
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(c.get()).getNextStartedActivity();
        }
    }

    @Test
    public void endOfLifeComesBeforeTheTerms() {
        PreferencesManager.getInstance().setEol(true);
        Intent next = startHome();
        assertEquals(EndOfLifeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedLocationPermissionIsKept() throws Exception {
        ScreenTestSupport.returningUser();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager.getInstance().setMyLocationEnabledKey(true);

        Intent ask = startHome();
        assertEquals(LocationPermissionActivity.class.getName(), ask.getComponent().getClassName());
        try (ActivityController<LocationPermissionActivity> c = Robolectric.buildActivity(LocationPermissionActivity.class, ask).setup()) {
            LocationPermissionActivity screen = c.get();
            assertTrue(screen.findViewById(R.id.button_location_permission_activity_next).performClick());
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            // the system's permission dialog: refused
            c.pause();
            screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
            ScreenTestSupport.idleUntil(() -> LocationManager.getInstance().getMyLocationEnabledState() == 1);
            c.resume();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
        assertEquals(1, LocationManager.getInstance().getMyLocationEnabledState());
        assertNull(startHome());
    }

    @Test
    public void permissionPromptPutOffIsNotShownAgainAtOnce() {
        ScreenTestSupport.returningUser();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the config's permission prompt: on, shown again after 3 and then 7 days
        PreferencesManager.getInstance().setRnPermissionFlowEnabled("on");
        PreferencesManager.getInstance().setPermissionShowDelayDays("0,3,7");

        Intent prompt = startHome();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());
        try (ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class, prompt).setup()) {
            ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
            react.onHostResume(c.get());
            // the prompt's "maybe later", as its JavaScript calls it
            new RNPermissionsModule(react).maybeLater();
            assertTrue(c.get().isFinishing());
        }
        assertNull(startHome());
    }

    /** Home, started as the launcher starts the app. */
    private static ActivityController<HomeActivity> launch() {
        Intent launch = ScreenTestSupport.launcherIntent();
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup();
    }

    /** The screen that Home sends, Home left for it; that screen's answer back to Home, which comes to the front again. */
    private static <T extends Activity> void overHome(ActivityController<HomeActivity> home, Class<T> screenClass,
            Consumer<ActivityController<T>> user) {
        Intent sent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screenClass.getName(), sent.getComponent().getClassName());
        home.pause().stop();
        Activity screen;
        try (ActivityController<T> c = Robolectric.buildActivity(screenClass, sent).setup()) {
            user.accept(c);
            screen = c.get();
            assertTrue(screen.isFinishing());
        }
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // what the screen started (the system's permission dialogs)
        }
        shadowOf(home.get()).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the sheet about the location in the background, which reads as the word given. */
    private static void tapSheet(LocationPermissionActivity screen, int button, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag(LocationPermissionDialogFragment.TAG);
        TextView tapped = sheet.requireView().findViewById(button);
        assertEquals(word, tapped.getText().toString());
        assertTrue(tapped.performClick());
    }

    /**
     * A first run from the launcher: Home sends the new user to the terms, I Agree accepts them,
     * then to the location prompt, whose Next asks for the location; it is allowed while in use,
     * the sheet about the location in the background is answered as given, the prompt finishes OK
     * and Home stays, with no screen over it.
     */
    private static void firstRun(Consumer<ActivityController<LocationPermissionActivity>> backgroundSheet) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertFalse(prefs.isTncAndPrivacyAccepted());
        // WorkManager, which looks up the place of the fix, in the app's own process
        WorkerTestSupport.setUp(app);
        LocationManager.getInstance().setMyLocationEnabledKey(true);
        // the device's last fix, in Seattle
        ShadowLocationServices.lastLocation = new android.location.Location("fused");
        ShadowLocationServices.lastLocation.setLatitude(47.61);
        ShadowLocationServices.lastLocation.setLongitude(-122.33);

        try (ActivityController<HomeActivity> home = launch()) {
            overHome(home, WelcomeActivity.class, c -> {
                assertTrue(c.get().getIntent().getBooleanExtra(WelcomeActivity.SHOW_VIEW_WELCOME, false));
                assertTrue(c.get().findViewById(R.id.button_welcome_activity_i_agree).performClick());
                assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
            });
            assertTrue(prefs.isTncAndPrivacyAccepted());
            assertEquals(prefs.getApplicableTouVersion(), prefs.getAcceptedTouVersion());
            assertTrue(prefs.isConsentFlowComplete());

            overHome(home, LocationPermissionActivity.class, c -> {
                LocationPermissionActivity screen = c.get();
                assertTrue(screen.findViewById(R.id.button_location_permission_activity_next).performClick());
                assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
                // the system's permission dialog: allowed while the app is in use
                c.pause();
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
                c.resume();
                backgroundSheet.accept(c);
                try {
                    ScreenTestSupport.idleUntil(screen::isFinishing);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            });
            assertNull(shadowOf(home.get()).getNextStartedActivity());
            assertFalse(home.get().isFinishing());
        }
    }

    @Test
    @Config(shadows = ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
    public void firstRunFromTheLauncherEndsOnHome() throws Exception {
        // the sheet about the location in the background: not now
        firstRun(c -> tapSheet(c.get(), R.id.button_ask_later, "Ask me later"));
        assertEquals(0, LocationManager.getInstance().getMyLocationEnabledState());
        assertEquals("Seattle", LocationManager.getInstance().getCurrentLocation().getCity());
        assertNull(startHome());
    }

    @Test
    @Config(shadows = ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
    public void allowedInTheBackgroundAsksForItAndWaitsForTheAnswer() throws Exception {
        // the sheet about the location in the background: allow
        firstRun(c -> {
            LocationPermissionActivity screen = c.get();
            tapSheet(screen, R.id.button_settings, "Settings");
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            assertEquals(101, asked.requestCode);
            assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked.requestedPermissions[0]);
            // the system's dialog is up: the screen waits for its answer
            c.pause().resume();
            assertFalse(screen.isFinishing());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            screen.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        });
        assertEquals("Seattle", LocationManager.getInstance().getCurrentLocation().getCity());
    }
}
