package com.aws.android.workers;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.lib.em.EntityManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account sync work, as the home screen enqueues it for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class EMSyncWorkerTest {

    private WorkerTestSupport.App app;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        EntityManager.setTokens(app, "access-1", "refresh-1");
        EntityManager.setAppInstanceId(app, "install-1");
    }

    private WorkInfo.State sync() throws Exception {
        Data data = new Data.Builder().putString("action", "com.aws.action.elite.SYNC")
                .putString("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL")
                .putBoolean("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", false).build();
        WorkerManager.getInstance(app).enqueueEmSync(data);
        return WorkerTestSupport.await(() -> {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(EMSyncWorker.logTag).get(5, TimeUnit.SECONDS);
            return infos.isEmpty() || !infos.get(0).getState().isFinished() ? null : infos.get(0).getState();
        });
    }

    @Test
    public void beforeTheTermsAreAcceptedNothingIsSynced() throws Exception {
        assertEquals(WorkInfo.State.FAILED, sync());
    }
}
