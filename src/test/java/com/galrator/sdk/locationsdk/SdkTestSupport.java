package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.galrator.sdk.locationsdk.database.NetworkComponentHolder;
import com.galrator.sdk.locationsdk.db.CoreDatabase;
import com.galrator.sdk.locationsdk.receiver.LocationUpdateReceiver;
import com.google.android.gms.location.LocationResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function1;
import localserver.LocationSdkServer;

/**
 * Shared set-up of the SDK tests: a fresh SDK, database and WorkManager for each test (their
 * singletons outlive Robolectric's per-test application), the permissions the SDK needs, and the
 * local server that the SDK's provisioning URL setting points at.
 */
final class SdkTestSupport {
    static final String KEY = "YOUR_LOCATION_SDK_KEY";
    static final String SECRET = "YOUR_LOCATION_SDK_SECRET";

    final Application app = RuntimeEnvironment.getApplication();
    final LocationSdkServer server = new LocationSdkServer().register(KEY, SECRET);

    private final int sdkInt = Build.VERSION.SDK_INT;

    SdkTestSupport() throws Exception {
        // The SDK runs only up to Android 11 (its own check); the device here reports that version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        resetStatic(LocationSDK.class, "instance", null);
        Constructor<LocationSDK> constructor = LocationSDK.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        resetStatic(LocationSDK.class, "creator", (Function1<Context, LocationSDK>) context -> {
            try {
                return constructor.newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        resetStatic(NetworkComponentHolder.class, "instance", null);
        ShadowLocationServices.reset();
        resetStatic(CoreDatabase.class, "instance", null);
        WorkManagerImpl.setDelegate(null);
        resetStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        // WorkManager runs work only in the app's main process.
        ShadowApplication.setProcessName(app.getPackageName());
        // A validated network, so that work with a network constraint runs.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // A charged battery, so that work that needs the battery not low runs.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName())
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        server.start(0);
        app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("KEY_PROVISIONING_BASE_URL", "http://localhost:" + server.port() + "/sdk/native/").commit();
    }

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the SDK the way HomeActivity does. */
    LocationSDK startLikeHomeActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "app");
        bundle.putString("version", "1.0");
        bundle.putString("id", "install-1");
        LocationSDK.Builder builder = new LocationSDK.Builder(app).with(KEY, SECRET);
        builder.enableLogs();
        builder.setProviderIdBundle(bundle);
        return builder.start();
    }

    /** Starts the SDK and waits until the provisioning worker has applied the server's file. */
    LocationSDK startAndAwaitProvisioning() throws InterruptedException {
        LocationSDK sdk = startLikeHomeActivity();
        await("applied provisioning", () -> state("pingJob") == WorkInfo.State.ENQUEUED);
        return sdk;
    }

    /** Hands a fix of this age to the SDK's location receiver, as the fused location provider does. */
    void deliverLocation(double lat, double lon, long ageMillis) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(12f);
        location.setSpeed(1.5f);
        location.setTime(System.currentTimeMillis() - ageMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Intent intent = new Intent(app, LocationUpdateReceiver.class);
        intent.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(location)));
        app.sendBroadcast(intent);
    }

    List<WorkInfo> work(String uniqueName) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    WorkInfo.State state(String uniqueName) {
        List<WorkInfo> infos = work(uniqueName);
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    /** Runs the main looper and waits (up to 60 s) until the condition holds. */
    void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs a database query off the main thread, as the SDK does. */
    <T> T inBackground(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    void close() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        server.stop();
    }
}
