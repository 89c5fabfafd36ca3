package com.aws.android.arity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;

import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.testsupport.EngineServices;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selrator.appex.ArityApp;
import com.selrator.appex.core.api.driving.CollisionSummary;
import com.selrator.appex.core.api.driving.DrivingEngineTripInfo;
import com.selrator.appex.core.api.driving.DrivingError;
import com.selrator.appex.core.api.driving.DrivingEvent;
import com.selrator.appex.core.api.driving.PhoneEvent;
import com.selrator.appex.core.api.driving.PostTripEvent;
import com.selrator.appex.core.api.driving.TripEvent;
import com.selrator.appex.core.api.driving.TripSummary;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.mock.MockTripManager;

import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import localserver.DrivingServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's mock drive (ArityManager.runMockTrip, the res/raw files) on a phone with Google Play
 * services: the driving engine detects and records the trip, and the listeners registered on the
 * SDK hear its start, the phone unlocked on the way and its end when stopTrip stops it: the drive
 * (4 minutes) is over the engine's 3-minute minimum, so the trip is saved and its summary reaches
 * the summary listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArityManagerTest.App.class, shadows = ArityMockTripTest.PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class ArityMockTripTest {
    /** This host has no Google Play services; a phone that runs the driving engine has them. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    private ArityManagerTest.App app;
    private final EngineServices engine = new EngineServices();

    @Before
    public void setUp() throws Exception {
        app = (ArityManagerTest.App) RuntimeEnvironment.getApplication();
        ArityManagerTest.pointAppAt(DrivingServer.start(0));
        ArityManagerTest.grantAll(app);
        PreferencesManager.getInstance().setArityEnabled("on");
        EntityManager.setTokens(app, "em-access", "em-refresh");
        // The engine keeps its credentials encrypted with the device's id (AES/CBC/PKCS7Padding).
        Security.addProvider(new BouncyCastleProvider());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
    }

    @After
    public void tearDown() {
        DrivingServer.stop();
        System.clearProperty("arity.baseUrl");
    }

    @Test
    public void theMockDriveIsRecordedAndTheListenersHearIt() throws Exception {
        ArityManager manager = ArityManager.getInstance();
        ArityManagerTest.Answer optIn = new ArityManagerTest.Answer();
        manager.optInWithToken("enrolment", optIn, true);
        assertEquals(Boolean.TRUE, optIn.await());
        ArityApp arity = manager.fetchArityApp();
        // The engine hands finished trips to the SDK only when its backend's configuration says so
        // (enableDataExchange). That download has a fixed HTTPS host, so its answer is applied here
        // as the download applies it, on a phone in the United States (the engine's geo lock).
        Locale.setDefault(Locale.US);
        InternalConfigManager.setInternalConfigurationFromJson(app, "{\"value\":{\"enableDataExchange\":true}}", true);

        List<String> heard = new CopyOnWriteArrayList<>();
        AtomicReference<String> tripId = new AtomicReference<>();
        AtomicReference<DrivingEngineTripInfo> saved = new AtomicReference<>();
        AtomicReference<TripSummary> summary = new AtomicReference<>();
        arity.registerDrivingEvents(new TripEvent() {
            @Override public void onTripStart(DrivingEngineTripInfo tripInfo) { heard.add("start"); tripId.set(tripInfo.getTripId()); }
            @Override public void onTripStop() { heard.add("stop"); }
            @Override public void onTripSaved(DrivingEngineTripInfo tripInfo) { saved.set(tripInfo); heard.add("saved"); }
            @Override public void onTripError(DrivingError error) { }
            @Override public void onTripInterrupted(DrivingEngineTripInfo tripInfo) { }
            @Override public void onTripResumed(String tripId) { }
            @Override public void onTripInvalid(DrivingEngineTripInfo tripInfo) { heard.add("invalid"); }
            @Override public void onGPSAccuracyChanged(int level) { }
            @Override public void onBrakingDetected(DrivingEvent event) { }
            @Override public void onAccelerationDetected(DrivingEvent event) { }
            @Override public void onSpeedingDetected(DrivingEvent event) { }
            @Override public void onSpeedingStartDetected(DrivingEvent event) { }
            @Override public void onSpeedingEndDetected(DrivingEvent event) { }
            @Override public void onCollisionDetected(DrivingEvent event) { }
        });
        arity.registerSummaryEvents(new PostTripEvent() {
            @Override public void onCollision(CollisionSummary collisionSummary) { }
            @Override public void onTripSummary(TripSummary tripSummary) { heard.add("summary"); summary.set(tripSummary); }
        });

        arity.registerPhoneEvents(new PhoneEvent() {
            @Override public void onPhoneUnlockEvent(DrivingEvent event) { heard.add("unlock"); }
            @Override public void onPhoneLockEvent(DrivingEvent event) { heard.add("lock"); }
            @Override public void onPhoneUsageEvent(DrivingEvent event) { }
            @Override public void onPhoneMovementEvent(DrivingEvent event) { }
            @Override public void onOutgoingCallPlaced(DrivingEvent event) { }
            @Override public void onOutgoingCallDisconnected(DrivingEvent event) { }
            @Override public void onIncomingCallConnected(DrivingEvent event) { }
            @Override public void onIncomingCallDisconnected(DrivingEvent event) { }
        });

        manager.runMockTrip(app, true);
        engine.await(arity::isInTrip, 30_000);
        engine.await(() -> heard.contains("start"), 30_000);
        // Until the 241 fixes of the drive (one a second) are played at the mock's cadence, ten
        // times as fast as driven; the phone is unlocked on the way.
        engine.await(() -> MockTripManager.getInstance().getSampleIndex() >= 241, 90_000);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(arity.isInTrip());
        arity.stopTrip();
        // The app's drive lasts 4 minutes, over the engine's 3-minute minimum: the trip is saved
        // and its summary reaches the summary listener.
        engine.await(() -> heard.contains("summary") && heard.contains("saved"), 30_000);
        assertEquals(Arrays.asList("start", "unlock"), heard.subList(0, 2));
        assertEquals(tripId.get(), summary.get().getTripId());
        assertFalse(heard.contains("invalid"));
        // Recorded from its detection, early in the drive, to its end.
        double seconds = saved.get().getDuration().toSeconds();
        assertTrue(String.valueOf(seconds), seconds > 180 && seconds <= 240);
    }
}
