package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.aws.android.lib.device.AndroidContext;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The app's work scheduling through WorkerManager, run by WorkManager itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkerManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(app);
        WorkerTestSupport.forgetWorkManager(app);
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName())
                .setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    private void connect() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static WorkInfo.State await(WorkManager wm, String tag, WorkInfo.State wanted) throws Exception {
        WorkInfo.State state = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = wm.getWorkInfosByTag(tag).get(5, TimeUnit.SECONDS);
            state = infos.isEmpty() ? null : infos.get(0).getState();
            if (state == wanted) {
                break;
            }
            Thread.sleep(25);
        }
        return state;
    }

    @Test
    public void widgetDataWorkIsCancelledWithItsWidget() throws Exception {
        // No network: the work waits, as it would on a phone offline.
        Data data = new Data.Builder().putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 7).putString("lid", "loc-7").build();
        WorkerManager.getInstance(app).enqueueWidgetData(data);
        WorkManager wm = WorkManager.getInstance(app);
        assertEquals(WorkInfo.State.ENQUEUED, await(wm, BaseWorker.WIDGET_TAG + 7, WorkInfo.State.ENQUEUED));

        WorkerManager.getInstance(app).cancelAllWork(new int[]{7});

        assertEquals(WorkInfo.State.CANCELLED, await(wm, BaseWorker.WIDGET_TAG + 7, WorkInfo.State.CANCELLED));
    }

    @Test
    public void dataUpdateRunsAndReschedulesTheTemperatureNotification() throws Exception {
        connect();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(com.aws.android.elite.R.string.prefs_show_tnc), true).commit();

        WorkerManager.getInstance(app).enqueueDataUpdate();

        WorkManager wm = WorkManager.getInstance(app);
        assertEquals(WorkInfo.State.SUCCEEDED, await(wm, DataUpdateWorker.logTag, WorkInfo.State.SUCCEEDED));
        // The worker's refresh broadcast reaches NotificationServiceBroadcastReceiver, which
        // schedules the hourly temperature notification work.
        assertEquals(WorkInfo.State.ENQUEUED, await(wm, TemperatureNotificationWorker.LOG_TAG, WorkInfo.State.ENQUEUED));
        String id = wm.getWorkInfosByTag(TemperatureNotificationWorker.LOG_TAG).get().get(0).getId().toString();
        // Room refuses queries on the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        assertEquals(TimeUnit.MINUTES.toMillis(60), spec.intervalDuration);
    }
}
