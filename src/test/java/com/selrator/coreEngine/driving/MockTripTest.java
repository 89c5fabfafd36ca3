package com.selrator.coreEngine.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import com.aws.android.testsupport.EngineServices;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.logconfig.LoggingConfigManager;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.encryption.controller.crypto.DataEncryption;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.webservices.TripUploadJobIntentService;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import localserver.DrivingServer;

/**
 * A mock trip (src/test/resources/mocktrip: 285 s of one-second fixes heading north, 4 miles, and
 * the activity file) runs from startMockTrip through activity recognition, drive detection and the
 * trip recording service to the listener's callbacks; stopTripRecording ends it and the finished
 * trip, 280 s from its detection to the stop (over the engine's 3-minute minimum), is saved;
 * unlocking the phone during the trip reaches the phone handling listener. The saved trip is
 * uploaded to the local driving server (HTTPS, at the base URL of the engine's configuration) once
 * uploads are released; offline, it is kept and sent when the network is back.
 * The engine's logs go to the upload URL of its logging configuration.
 * A second run that ignoreCurrentTrip drops is saved marked ignored; a third, stopped a minute in,
 * is invalid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MockTripTest.PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class MockTripTest {
    /** The fixes of the recorded drive. */
    private static final int FIXES = 286;

    /** The host has no Google Play services; the engine refuses to start without them. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    static class Recorder implements DEMDrivingEngineManager.EventListener {
        final List<String> calls = new CopyOnWriteArrayList<>();
        final List<DEMTripInfo> saved = new CopyOnWriteArrayList<>();

        @Override public void onAccelerationDetected(DEMEventInfo e) { calls.add("acceleration"); }
        @Override public void onBrakingDetected(DEMEventInfo e) { calls.add("braking"); }
        @Override public void onCollisionDetected(DEMEventInfo e) { calls.add("collision"); }
        @Override public void onError(DEMError error) { calls.add("error " + error.getErrorCode()); }
        @Override public void onGpsAccuracyChangeDetected(int level) { }
        @Override public void onInterruptedTripFound(DEMTripInfo t) { }
        @Override public void onInvalidTripRecordingStopped(DEMTripInfo t) { calls.add("invalid"); }
        @Override public String onRequestMetaData() { return "meta"; }
        @Override public void onSpeedingDetected(DEMEventInfo e) { calls.add("speeding"); }
        @Override public void onEndOfSpeedingDetected(DEMEventInfo e) { calls.add("speeding end"); }
        @Override public void onStartOfSpeedingDetected(DEMEventInfo e) { calls.add("speeding start"); }
        @Override public void onTripInformationSaved(DEMTripInfo t, boolean isSaved) {
            if (isSaved) saved.add(t);
        }
        @Override public void onTripRecordingResumed(String tripId) { }
        @Override public String onTripRecordingStarted() { return null; }
        @Override public void onTripRecordingStarted(DEMTripInfo t) { calls.add("started"); }
        @Override public void onTripRecordingStopped() { calls.add("stopped"); }
    }

    private final EngineServices engine = new EngineServices();

    /** TLS for localhost with a key pair that the JDK's keytool makes now; the same store is trusted. */
    public static SSLContext localhostTls() throws Exception {
        File store = File.createTempFile("localhost", ".p12");
        store.delete();
        char[] password = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** The server's answer to a POST. */
    private static JSONObject post(String url, String authorization, String form) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (authorization != null) connection.setRequestProperty("Authorization", "Bearer " + authorization);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void mockTripIsDetectedRecordedAndSaved() throws Exception {
        SSLContext tls = localhostTls();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        DrivingServer server = DrivingServer.start(0, tls);
        // A device enrolled with the driving backend; the engine sends its mobile token.
        String enrollment = post(server.getBaseUrl() + "platform/oauth/v3/token", null,
                "client_id=app&client_secret=s&grant_type=client_credentials").getString("access_token");
        JSONObject device = post(server.getBaseUrl() + "enrollment/v1/enrollment", enrollment, "");

        Security.addProvider(new BouncyCastleProvider());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        DEMDrivingEngineManager.setContext(app);
        DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
        Recorder recorder = new Recorder();
        manager.setEventListener(recorder);
        manager.registerForEventCapture(511);
        List<String> phone = new CopyOnWriteArrayList<>();
        manager.setPhoneHandlingEventListener(new DEMDrivingEngineManager.PhoneHandlingEventListener() {
            @Override public void onIncomingCallConnected(DEMEventInfo e) { }
            @Override public void onIncomingCallDisconnected(DEMEventInfo e) { }
            @Override public void onOutgoingCallDisconnected(DEMEventInfo e) { }
            @Override public void onOutgoingCallPlaced(DEMEventInfo e) { }
            @Override public void onPhoneLockEvent(DEMEventInfo e) { phone.add("lock"); }
            @Override public void onPhoneMovementEvent(DEMEventInfo e) { }
            @Override public void onPhoneUnLockEvent(DEMEventInfo e) { phone.add("unlock"); }
            @Override public void onPhoneUsageEvent(DEMEventInfo e) { }
        });
        manager.registerForPhoneHandlingEvents(2);
        String userId = device.getString("userId");
        assertTrue(manager.setArityCredentials(userId, device.getString("deviceId"), device.getString("mobileToken")));
        // The engine's configuration names the base URL of its uploads.
        InternalConfigManager.setInternalConfigurationFromJson(app, "{\"value\":{\"arityBaseUrl\":\""
                + server.getBaseUrl() + "drivingbehavior/v3/data/\"}}", true);
        assertEquals(70f, manager.setConfiguration(new JSONObject().put("speedLimit", 70)).getSpeedLimit(), 0f);
        // Trips are saved to the listener every 2 to 10 miles: a quarter mile is refused.
        assertEquals(5f, manager.setConfiguration(new JSONObject().put("distanceForSavingTrip", 0.25))
                .getDistanceForSavingTrip(), 0f);

        assertTrue(manager.startEngine());
        assertEquals(0, manager.getEngineMode());
        manager.suspendForPeriod(600);
        assertEquals(2, manager.getEngineMode());
        manager.cancelSuspension();
        assertEquals(0, manager.getEngineMode());
        manager.holdUploads();

        File folder = new File(MockTripTest.class.getResource("/mocktrip/trip_Location.txt").toURI()).getParentFile();
        manager.startMockTrip(folder.getPath(), false, 10);

        engine.await(() -> manager.getEngineMode() == 1, 30_000);

        // Until all the fixes of the drive are played, ten times as fast as driven.
        engine.await(() -> MockTripManager.getInstance().getSampleIndex() == FIXES, 90_000);
        // The phone is unlocked and locked while driving; only unlocking was registered for.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        manager.stopTripRecording();
        engine.await(() -> !recorder.saved.isEmpty(), 30_000);
        assertEquals(Collections.singletonList("unlock"), phone);

        List<String> calls = recorder.calls;
        assertTrue(calls.toString(), calls.contains("started"));
        assertTrue(calls.toString(), calls.contains("stopped"));
        assertFalse(calls.toString(), calls.contains("invalid"));
        assertEquals(1, recorder.saved.size());
        assertTrue(recorder.saved.get(0).getDistanceCovered() > 3.5);
        // The app hears the duration in milliseconds.
        assertEquals(280_000, recorder.saved.get(0).getDuration(), 1_000);
        assertEquals(0, manager.getEngineMode());
        // The finished trip waits, encrypted, until uploads are released; then it is queued.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        String tripId = recorder.saved.get(0).getTripID();
        File stored = new File(DataManager2.getEncryptedFile(tripId));
        assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains(tripId));
        try (InputStream in = new DataEncryption().openInputStream(stored)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"" + tripId + "\""));
        }
        manager.releaseUploads();
        engine.await(() -> !jobs.getAllPendingJobs().isEmpty(), 5_000);
        assertEquals(TripUploadJobIntentService.class.getName(),
                jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Offline, the upload fails and the trip is kept.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent upload = new Intent().putExtra("TripId", tripId);
        Robolectric.buildService(TripUploadJobIntentService.class).create().get().onHandleWork(upload);
        assertTrue(stored.exists());
        assertTrue(server.trips(userId).isEmpty());
        // Back online, the engine queues it again and it is sent.
        jobs.cancelAll();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        engine.await(() -> !jobs.getAllPendingJobs().isEmpty(), 5_000);
        Robolectric.buildService(TripUploadJobIntentService.class).create().get().onHandleWork(upload);
        assertFalse(stored.exists());
        assertEquals(1, server.trips(userId).size());
        DrivingServer.Trip uploaded = server.trips(userId).get(0);
        assertEquals(recorder.saved.get(0).getDistanceCovered(), uploaded.miles, 0.01);
        assertEquals(280, uploaded.duration, 1);
        assertEquals(280_000, uploaded.endMillis - uploaded.startMillis, 1_000);

        // A second run of the same drive, dropped while it is recorded.
        recorder.calls.clear();
        manager.startMockTrip(folder.getPath(), false, 10);
        engine.await(() -> MockTripManager.getInstance().getSampleIndex() == FIXES, 90_000);
        manager.ignoreCurrentTrip();
        manager.stopTripRecording();
        engine.await(() -> recorder.saved.size() == 2, 30_000);
        assertEquals(2, recorder.saved.size());
        assertFalse(recorder.saved.get(0).isTripIgnored());
        assertTrue(recorder.saved.get(1).isTripIgnored());
        assertNotNull(recorder.saved.get(1).getTripIgnoreTime());

        // The same drive stopped a minute in, under the 3-minute minimum: invalid, not saved.
        recorder.calls.clear();
        manager.startMockTrip(folder.getPath(), false, 10);
        engine.await(() -> manager.getEngineMode() == 1 && MockTripManager.getInstance().getSampleIndex() >= 60, 30_000);
        manager.stopTripRecording();
        engine.await(() -> recorder.calls.contains("invalid"), 30_000);
        assertEquals(2, recorder.saved.size());

        // The engine's logs, merged into one file for the app and sent to the upload URL of the
        // logging configuration (which the configuration service hands on Base64-encoded).
        String logging = new JSONObject().put("logFile", new JSONObject().put("enabled", true).put("transmission",
                new JSONObject().put("uploadUrl", server.getBaseUrl() + "drivingbehavior/v3/mobileAnalyticsDataUpload"))).toString();
        LoggingConfigManager.instance.saveLoggingConfiguration(app, new JSONObject().put("value", new JSONObject()
                .put("utilityText", Base64.encodeToString(new JSONObject().put("value", logging).toString()
                        .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))).toString());
        List<String> logs = new CopyOnWriteArrayList<>();
        manager.requestDrivingEngineLogs(logs::add);
        engine.await(() -> !logs.isEmpty() && server.analyticsUploads() == 1, 5_000);
        assertTrue(new File(logs.get(0)).length() > 0);
        assertEquals(1, server.analyticsUploads());

        manager.shutdownEngine();
        assertEquals(3, manager.getEngineMode());
        DrivingServer.stop();
    }
}
