package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.manager.ClientLoggingManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The client logging worker, run by WorkManager, stores the app's logging events for upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientLoggingWorkerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(app);
        Robolectric.setupContentProvider(AppDataProvider.class, "com.aws.android.lib.em.AppDataProvider");
        WorkerTestSupport.forgetWorkManager(app);
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName())
                .setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    private WorkInfo.State run(Data data) throws Exception {
        // As WorkerManager.enqueueClientLogging asks for it: no network needed.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ClientLoggingWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build())
                .setInputData(data).addTag(ClientLoggingWorker.logTag).build();
        WorkManager wm = WorkManager.getInstance(app);
        wm.enqueue(request);
        WorkInfo.State state = null;
        for (int i = 0; i < 400 && (state == null || !state.isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            state = wm.getWorkInfoById(request.getId()).get(5, TimeUnit.SECONDS).getState();
            Thread.sleep(25);
        }
        return state;
    }

    @Test
    public void insertedEventIsStoredForUploadAndDeletedOnRequest() throws Exception {
        Data insert = new Data.Builder().putString("action", "insert_event")
                .putString("event_json", "{\"name\":\"WidgetRefresh\",\"widget\":\"4x2\"}").build();

        assertEquals(WorkInfo.State.SUCCEEDED, run(insert));

        List<JSONArray> stored = ClientLoggingManager.getAllEventsFromPreviousSession(app, 100000);
        assertEquals(1, stored.size());
        assertEquals("WidgetRefresh", stored.get(0).getJSONObject(0).getString("name"));

        assertEquals(WorkInfo.State.SUCCEEDED, run(new Data.Builder().putString("action", "delete_all_event").build()));
        assertTrue(ClientLoggingManager.getAllEventsFromPreviousSession(app, 100000).isEmpty());
    }
}
