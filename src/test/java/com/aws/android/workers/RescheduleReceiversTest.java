package com.aws.android.workers;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After a boot or an app update, the receivers that the manifest declares schedule the widget sync
 * and the temperature notification again; the data update that the home screen asks for at its
 * start reaches the data update work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class RescheduleReceiversTest {

    private WorkerTestSupport.App app;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
    }

    private WorkInfo scheduled(String tag) throws Exception {
        return WorkerTestSupport.await(() -> {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get(5, TimeUnit.SECONDS);
            return infos.isEmpty() ? null : infos.get(0);
        });
    }

    @Test
    public void bootSchedulesTheWidgetSyncAndTheTemperatureNotification() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        scheduled(SyncAllWidgetsWorker.TAG);
        scheduled(TemperatureNotificationWorker.LOG_TAG);
    }

    @Test
    public void anUpdateClearsTheUpdateFlagAndReschedules() throws Exception {
        PreferencesManager.getInstance().setAppUpdateAvailable(true);

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        scheduled(SyncAllWidgetsWorker.TAG);
        scheduled(TemperatureNotificationWorker.LOG_TAG);
        assertFalse(PreferencesManager.getInstance().isAppUpdateAvailable());
    }

    @Test
    public void theHomeScreensStartupUpdateRunsTheDataUpdate() throws Exception {
        // As HomeActivity asks at its start.
        app.sendBroadcast(new Intent("com.aws.action.elite.SPRITE_STARTUP_DATA_UPDATE").putExtra("extra_do_location_fix", true));

        scheduled(DataUpdateWorker.logTag);
    }
}
