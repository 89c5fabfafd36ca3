package com.aws.android.synchronizedupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.app.SpriteApplication;
import com.aws.android.workers.DataUpdateWorker;
import com.aws.android.workers.WorkerTestSupport;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A connection that comes back while a screen is open records its type and refreshes the data. */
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
}
