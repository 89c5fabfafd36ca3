package com.aws.android.workers;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.em.LocationPostRequest;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.AccountServer;

/** The account sync work, as the home screen enqueues it for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class EMSyncWorkerTest {

    private WorkerTestSupport.App app;
    private AccountServer account;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        account = new AccountServer();
        String base = "http://localhost:" + account.start(0) + "/em/";
        java.util.Map<String, String> keys = new java.util.HashMap<>();
        keys.put("LocationPostRequest", base + "locations");
        keys.put("ProfileRequest", base + "profile");
        WorkerTestSupport.startServer(keys);
        EntityManager.setTokens(app, "access-1", "refresh-1");
        EntityManager.setAppInstanceId(app, "install-1");
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
        account.stop();
    }

    private WorkInfo.State sync(boolean initial) throws Exception {
        Data data = new Data.Builder().putString("action", "com.aws.action.elite.SYNC")
                .putString("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL")
                .putBoolean("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", initial).build();
        WorkerManager.getInstance(app).enqueueEmSync(data);
        return WorkerTestSupport.await(() -> {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(EMSyncWorker.logTag).get(5, TimeUnit.SECONDS);
            return infos.isEmpty() || !infos.get(0).getState().isFinished() ? null : infos.get(0).getState();
        });
    }

    @Test
    public void beforeTheTermsAreAcceptedNothingIsSynced() throws Exception {
        assertEquals(WorkInfo.State.FAILED, sync(false));
    }

    @Test
    public void anInitialSyncTakesTheAccountsPlaces() throws Exception {
        // A place that the account keeps on the server, and none on this device yet.
        Location saved = new Location();
        saved.setId("harbour");
        saved.setCenter(38.98, -76.49);
        saved.setUsername("Harbour");
        new LocationPostRequest(null, saved, true).execute(DataManager.getInstance().getCommand(), null);
        // The terms and the privacy policy accepted in the versions that apply.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true)
                .putBoolean("privacyPolicyAccepted", true).commit();
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setApplicableTouVersion("v1");
        prefs.setAcceptedTouVersion("v1");
        prefs.setApplicablePrivacyPolicyVersion("v1");
        prefs.setAcceptedPrivacyPolicyVersion("v1");

        assertEquals(WorkInfo.State.SUCCEEDED, sync(true));
        List<Location> here = LocationDataAdapter.getSavedLocations(app);
        assertEquals(1, here.size());
        assertEquals("harbour", here.get(0).getId());
    }
}
