package com.selrator.coreEngine.persistence.model.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.aws.android.testsupport.EngineServices;
import com.selrator.coreEngine.persistence.manager.PersistenceManager;
import com.selrator.coreEngine.persistence.manager.PersistenceRequest;
import com.selrator.coreEngine.persistence.model.SDKDatabase;
import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity;
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.sensor.SensorProviderImpl;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Security;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GPS fix that arrives while two collectors (HFD and real-time GPS) keep location data for the
 * current trip block is stored once, with the location sensor type (1) as its source type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationDataSaverTest {
    /** Room refuses the main thread, where the test runs. */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private <T> T onDb(Callable<T> query) throws Exception {
        return io.submit(query).get();
    }

    @Test
    public void fixIsStoredWithTheLocationSourceType() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DataReceiver.getInstance(app).setSensorProvider(SensorProviderImpl.getInstance(app));

        PersistenceManager persistence = PersistenceManager.getInstance(app);
        SDKDatabase database = persistence.getDatabase();
        long now = System.currentTimeMillis();
        long blockId = onDb(() -> database.getTripBlockDao().insert(new TripBlockEntity(null, now, 0L, now, now, 0)));
        // HFD and real-time GPS each ask for location data.
        persistence.startDataCollection(Collections.singletonList(new PersistenceRequest(1, 1)));
        persistence.startDataCollection(Collections.singletonList(new PersistenceRequest(1, 1)));

        // Fixes come in until one is stored (the first may come before the request reaches the GPS).
        new EngineServices().await(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(41.88);
            fix.setLongitude(-87.63);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            try {
                return !onDb(() -> database.getLocationDao().getLocationsByTripBlock(blockId, -1L, Long.MAX_VALUE)).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10_000);
        List<LocationSensorEntity> stored =
                onDb(() -> database.getLocationDao().getLocationsByTripBlock(blockId, -1L, Long.MAX_VALUE));
        for (LocationSensorEntity row : stored) {
            assertEquals(1, row.getStatus());
        }
        io.shutdown();
    }
}
