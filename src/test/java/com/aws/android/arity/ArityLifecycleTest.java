package com.aws.android.arity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.selrator.appex.ArityApp;
import com.selrator.appex.ArityNotInitializedException;
import com.selrator.appex.AritySDK;
import com.selrator.appex.core.api.driving.DrivingEngineTripInfo;
import com.selrator.appex.core.api.driving.DrivingError;
import com.selrator.appex.core.api.driving.DrivingEvent;
import com.selrator.appex.core.api.driving.TripEvent;

import java.security.Security;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.DrivingServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The driving SDK's life from the app's start: not initialised before the opt-in, an
 * initialisation failure while the SDK's own permissions are missing, then up (with its keep-alive
 * alarm), shut down and restarted by the app's keep-alive receiver. The engine's events reach the
 * listeners registered on the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArityManagerTest.App.class)
public class ArityLifecycleTest {

    private ArityManagerTest.App app;

    @Before
    public void setUp() throws Exception {
        app = (ArityManagerTest.App) RuntimeEnvironment.getApplication();
        DrivingServer driving = DrivingServer.start(0);
        ArityManagerTest.pointAppAt(driving);
        PreferencesManager.getInstance().setArityEnabled("on");
        EntityManager.setTokens(app, "em-access", "em-refresh");
        // The engine keeps the credentials encrypted with the device's id (AES/CBC/PKCS7Padding, as
        // Android's provider offers it).
        Security.addProvider(new BouncyCastleProvider());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("not reached in time", condition.getAsBoolean());
    }

    @Test
    public void refusesWithoutPermissionsThenStartsShutsDownAndRestarts() throws Exception {
        try {
            AritySDK.arity();
            fail("the SDK is not up before the opt-in");
        } catch (ArityNotInitializedException expected) {
        }
        ArityManager manager = ArityManager.getInstance();
        assertNull(manager.fetchArityApp());

        // The app's three permissions are there, the SDK's own (foreground service, ...) are not.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        ArityManagerTest.Answer refused = new ArityManagerTest.Answer();
        manager.optInWithToken("enrolment", refused, true);
        assertEquals(Boolean.FALSE, refused.await());

        ArityManagerTest.grantAll(app);
        ArityManagerTest.Answer accepted = new ArityManagerTest.Answer();
        manager.optInWithToken("enrolment", accepted, true);
        assertEquals(Boolean.TRUE, accepted.await());
        ArityApp arity = manager.fetchArityApp();
        assertTrue(arity.isRunning());
        assertFalse(arity.isInTrip());

        List<DrivingError> errors = new CopyOnWriteArrayList<>();
        arity.registerDrivingEvents(new TripEvent() {
            @Override public void onTripError(DrivingError error) { errors.add(error); }
            @Override public void onTripStart(DrivingEngineTripInfo tripInfo) { }
            @Override public void onTripStop() { }
            @Override public void onTripInterrupted(DrivingEngineTripInfo tripInfo) { }
            @Override public void onTripResumed(String tripId) { }
            @Override public void onTripInvalid(DrivingEngineTripInfo tripInfo) { }
            @Override public void onTripSaved(DrivingEngineTripInfo tripInfo) { }
            @Override public void onGPSAccuracyChanged(int level) { }
            @Override public void onBrakingDetected(DrivingEvent event) { }
            @Override public void onAccelerationDetected(DrivingEvent event) { }
            @Override public void onSpeedingDetected(DrivingEvent event) { }
            @Override public void onSpeedingStartDetected(DrivingEvent event) { }
            @Override public void onSpeedingEndDetected(DrivingEvent event) { }
            @Override public void onCollisionDetected(DrivingEvent event) { }
        });

        // The app's mock drive: the engine refuses to start a trip on this host's empty battery
        // and says so through the listeners.
        manager.runMockTrip(app, true);
        await(() -> !errors.isEmpty());
        assertEquals(DrivingError.ErrorCategory.TRIP_START, errors.get(0).getCategory());

        // The SDK keeps itself alive with a repeating alarm to the app's keep-alive receiver.
        Intent keepAlive = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            if (sent.getComponent() != null && ArityKeepAliveReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                keepAlive = sent;
            }
        }
        assertNotNull(keepAlive);

        manager.shutdownArity();
        assertFalse(arity.isRunning());
        assertTrue(arity.isInitialized());

        // The keep-alive broadcast restarts it, for a user in the United States.
        PreferencesManager.getInstance().setUserCountry("US");
        app.sendBroadcast(keepAlive);
        await(arity::isRunning);
    }
}
