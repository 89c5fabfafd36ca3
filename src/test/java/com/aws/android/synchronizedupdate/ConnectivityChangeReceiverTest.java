package com.aws.android.synchronizedupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.app.SpriteApplication;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.workers.LocationUpdateWorker;
import com.aws.android.workers.DataUpdateWorker;
import com.aws.android.workers.WorkerTestSupport;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.galrator.sdk.locationsdk.ShadowLocationServices;

/**
 * A connection that comes back while a screen is open records its type and refreshes the data; the
 * screen coming on restarts the locator, whose fix goes on to the location update.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {

    @Test
    public void aConnectionInTheForegroundRefreshesTheData() throws Exception {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        Robolectric.buildActivity(Activity.class).setup();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        // As the screens' receiver hears it.
        new ConnectivityChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals("wifi", ConnectivityChangeReceiver.connectivityType);
        WorkerTestSupport.await(() -> {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(DataUpdateWorker.logTag).get(5, TimeUnit.SECONDS);
            return infos.isEmpty() ? null : infos;
        });
    }

    @Test
    @Config(shadows = ShadowLocationServices.class)
    public void theScreenComingOnRestartsTheLocatorAndHandsOnItsFix() throws Exception {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        LocationManager.getInstance().setMyLocationEnabledKey(true);
        Location fix = new Location("fused");
        fix.setLatitude(39.14);
        fix.setLongitude(-77.2);
        ReflectionHelpers.setStaticField(ShadowLocationServices.class, "lastLocation", fix);

        // The application registered its screen receiver at start.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));

        List<WorkInfo> update = WorkerTestSupport.await(() -> {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(LocationUpdateWorker.TAG).get(5, TimeUnit.SECONDS);
            return infos.isEmpty() ? null : infos;
        });
        assertEquals(1, update.size());
    }
}
