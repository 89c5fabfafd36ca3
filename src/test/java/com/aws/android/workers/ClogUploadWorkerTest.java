package com.aws.android.workers;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.ClientLoggingManager;

import java.util.Collections;

import localserver.BackgroundServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The client logging upload, as the application schedules it, sends the stored events and then drops them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class ClogUploadWorkerTest {

    private WorkerTestSupport.App app;
    private BackgroundServer collector;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        collector = new BackgroundServer();
        url = "http://localhost:" + collector.start(0) + "/clog";
        WorkerTestSupport.startServer(Collections.singletonMap("ClientLoggingRequest", url));
        EntityManager.setAppInstanceId(app, "install-9");
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
        collector.stop();
    }

    @Test
    public void storedEventsAreSentOnceTheTermsAreAccepted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true).commit();
        ClientLoggingManager.insertEvent(app, "{\"type\":\"app.notification.dismissed\",\"data\":[]}");

        WorkerManager.getInstance(app).enqueueClogUpload(0);

        String received = WorkerTestSupport.await(() -> {
            String all = Http.getAsString(url);
            return all.contains("app.notification.dismissed") ? all : null;
        });
        assertTrue(received.contains("install-9"));
        WorkerTestSupport.await(() -> ClientLoggingManager.getAllEventsFromPreviousSession(app, 100000).isEmpty() ? true : null);
    }
}
