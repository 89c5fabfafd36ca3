package com.aws.android.workers;

import android.preference.PreferenceManager;

import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.ClientLoggingManager;

import localserver.WeatherDataServer;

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
    private String url;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WeatherDataServer server = WorkerTestSupport.startServer();
        url = server.baseUrl() + "/clog/events?appinstanceid=install-9";
        EntityManager.setAppInstanceId(app, "install-9");
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    @Test
    public void storedEventsAreSentOnceTheTermsAreAccepted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true).commit();
        ClientLoggingManager.insertEvent(app, "{\"type\":\"app.notification.dismissed\",\"data\":[]}");

        WorkerManager.getInstance(app).enqueueClogUpload(0);

        // The collector lists the events that it received for this install.
        WorkerTestSupport.await(() -> Http.getAsString(url).contains("app.notification.dismissed") ? true : null);
        WorkerTestSupport.await(() -> ClientLoggingManager.getAllEventsFromPreviousSession(app, 100000).isEmpty() ? true : null);
    }

    @Test
    public void aStoredRowCutShortDoesNotHoldBackTheEventsAfterIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true).commit();
        ClientLoggingManager.insertEvent(app, "{\"type\":\"app.start\",\"data\":[");
        ClientLoggingManager.insertEvent(app, "{\"type\":\"app.notification.dismissed\",\"data\":[]}");

        WorkerManager.getInstance(app).enqueueClogUpload(0);

        WorkerTestSupport.await(() -> Http.getAsString(url).contains("app.notification.dismissed") ? true : null);
        WorkerTestSupport.await(() -> ClientLoggingManager.getAllEventsFromPreviousSession(app, 100000).isEmpty() ? true : null);
    }
}
