package com.aws.android.arity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;

import com.aws.android.about.AboutParams;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.bridge.Promise;

import java.util.concurrent.atomic.AtomicReference;

import localserver.DrivingServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's opt-in to the driving score: ArityManager brings the driving SDK up, which gets its
 * enrollment token from the app's backend (ArityEnrollmentAPI, with the account's token) and
 * registers the device with the SDK's backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArityManagerTest.App.class)
public class ArityManagerTest {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    /** A promise as the React screen hands it in: keeps what it settled with. */
    static class Answer implements Promise {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override public void resolve(Object v) { value.set(v); }
        @Override public void reject(String code, String message) { value.set(new Exception(message)); }
        @Override public void reject(String code, Throwable t) { value.set(t); }
        @Override public void reject(String code, String message, Throwable t) { value.set(t); }
        @Override public void reject(Throwable t) { value.set(t); }
        @Override public void reject(String message) { value.set(new Exception(message)); }

        /** Runs the main looper (results are posted to it) until the promise settles. */
        Object await() throws InterruptedException {
            for (int i = 0; i < 400 && value.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            return value.get();
        }
    }

    private App app;
    private DrivingServer driving;

    /** Points the SDK (arity.baseUrl) and the app's enrollment-token call (its config keys) at the local backend. */
    static void pointAppAt(DrivingServer driving) {
        System.setProperty("arity.baseUrl", driving.getBaseUrl());
        Command config = DataManager.getInstance().getCommand();
        DataManager.getInstance().getRequestManager().setCommand(new Command() {
            @Override
            public String get(String key) {
                return "BaseArityOptInUrl".equals(key) ? driving.getBaseUrl()
                        : "ArityEnrollmentPath".equals(key) ? "arity/enrollment-token"
                        : config == null ? null : config.get(key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
    }

    /** The user's devices on the backend once the SDK, which opts out on its own after the app, has done so. */
    static int devicesOnceOptedOut(DrivingServer driving, String userId) throws InterruptedException {
        for (int i = 0; i < 400 && driving.deviceCount(userId) > 0; i++) {
            Thread.sleep(25);
        }
        return driving.deviceCount(userId);
    }

    /** The app's permissions and the driving SDK's, on a device with GPS. */
    static void grantAll(android.app.Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK, Manifest.permission.FOREGROUND_SERVICE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
    }

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        driving = DrivingServer.start(0);
        pointAppAt(driving);
        PreferencesManager.getInstance().setArityEnabled("on");
        grantAll(app);
    }

    @After
    public void tearDown() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
        // The next test starts with a new manager and provider, as a new process would.
        ArityManager.instance = null;
        WBArityProvider.instance = null;
    }

    @Test
    public void optInEnrollsTheUserThenTheScreenReadsTripsAndScoreUpdatesATripAndOptsOut() throws Exception {
        EntityManager.setTokens(app, "em-access", "em-refresh");
        ArityManager manager = ArityManager.getInstance();
        Answer optIn = new Answer();
        manager.optInWithToken("enrolment", optIn, true);

        assertEquals(Boolean.TRUE, optIn.await());
        String userId = PreferencesManager.getInstance().getArityUserId();
        assertEquals(1, driving.deviceCount(userId));
        assertEquals(manager.fetchArityApp().fetchCurrentDeviceId(), PreferencesManager.getInstance().getArityDeviceId());
        assertEquals("enrolment", PreferencesManager.getInstance().getArityEnrollmentToken());
        Answer initialized = new Answer();
        manager.isSdkInitialized(initialized);
        assertEquals(Boolean.TRUE, initialized.value.get());

        DrivingServer.Trip trip = new DrivingServer.Trip();
        trip.userId = userId;
        trip.deviceId = PreferencesManager.getInstance().getArityDeviceId();
        trip.startMillis = System.currentTimeMillis() - 3_600_000L;
        trip.endMillis = trip.startMillis + 1_800_000L;
        trip.startLatitude = 38.9;
        trip.startLongitude = -77.0;
        trip.endLatitude = 39.0;
        trip.endLongitude = -77.1;
        trip.miles = 15.0;
        trip.maxSpeedMph = 62.0;
        trip.speedingCount = 1;
        driving.addTrip(trip);

        Answer trips = new Answer();
        manager.getTripsSummary(trips);
        JSONArray list = new JSONArray((String) trips.await());
        assertEquals(1, list.length());
        assertEquals(trip.id, list.getJSONObject(0).getString("id"));
        assertEquals(15.0, list.getJSONObject(0).getDouble("distanceMiles"), 0.01);
        assertEquals(1800, list.getJSONObject(0).getLong("duration"));

        Answer score = new Answer();
        manager.getDrivingScore(score);
        JSONObject scoreJson = new JSONObject((String) score.await());
        assertEquals(1, scoreJson.getInt("tripCount"));
        assertEquals(15.0, scoreJson.getDouble("totalDistance"), 0.01);

        Answer update = new Answer();
        manager.updateTrip(trip.id, "BUS", null, update);
        assertEquals(Boolean.TRUE, update.await());
        Answer updated = new Answer();
        manager.getTripsSummary(updated);
        assertEquals("bus", new JSONArray((String) updated.await()).getJSONObject(0).getString("userLabeledVehicleMode"));

        Answer optOut = new Answer();
        manager.arityOptOut(optOut, true);
        assertEquals(Boolean.TRUE, optOut.await());
        assertEquals(0, devicesOnceOptedOut(driving, userId));
        assertEquals("0", PreferencesManager.getInstance().getArityUserId());
        assertEquals("", PreferencesManager.getInstance().getArityEnrollmentToken());
        // The next start (a new process: a new manager and provider) does not enrol the user again.
        ArityManager.instance = null;
        WBArityProvider.instance = null;
        assertNull(ArityManager.getInstance().fetchArityApp());
    }

    @Test
    public void optInWithoutBackgroundLocationAnswersFalse() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Answer optIn = new Answer();
        ArityManager.getInstance().optInWithToken("enrolment", optIn, true);
        assertEquals(Boolean.FALSE, optIn.await());
    }

    @Test
    public void theAboutScreenOffersTheDrivingScoreOnlyWithTheSwitchOnInTheUnitedStates() {
        PreferencesManager.getInstance().setUserCountry("US");
        assertTrue(AboutParams.getInstance().createLaunchOptions(app).getBoolean("isArityEnabled"));
        PreferencesManager.getInstance().setUserCountry("CA");
        assertFalse(AboutParams.getInstance().createLaunchOptions(app).getBoolean("isArityEnabled"));
        PreferencesManager.getInstance().setUserCountry("US");
        PreferencesManager.getInstance().setArityEnabled("off");
        assertFalse(AboutParams.getInstance().createLaunchOptions(app).getBoolean("isArityEnabled"));
    }
}
