package com.aws.android.clog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.workers.WorkerTestSupport;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import localserver.WeatherDataServer;

/** Client logging: an event that the JavaScript side logs is stored, then uploaded to the local server and dropped. */
@RunWith(RobolectricTestRunner.class)
public class ClientLoggingTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        WorkerTestSupport.forgetWorkManager(app);
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    private List<JSONArray> stored() {
        return ClientLoggingManager.getAllEventsFromPreviousSession(app, 64 * 1024);
    }

    @Test
    public void aLoggedEventIsStoredThenUploaded() throws Exception {
        ReactApplicationContext react = new ReactApplicationContext(app);
        react.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // as the JavaScript side calls the module
        new RNClientLoggingModule(react).logEventType("CardTap",
                JavaOnlyMap.from(Collections.singletonMap("card", "OBSERVATIONS")), new JavaOnlyArray());
        // the batch is kept as the wait saw it: the app's own upload worker may send and drop it right after
        JSONArray[] seen = new JSONArray[1];
        ScreenTestSupport.idleUntil(() -> {
            List<JSONArray> now = stored();
            seen[0] = now.isEmpty() ? null : now.get(0);
            return seen[0] != null && seen[0].toString().contains("\"CardTap\"");
        });

        JSONArray events = seen[0];
        JSONObject tap = null;
        for (int i = 0; i < events.length(); i++) {
            if ("CardTap".equals(events.getJSONObject(i).optString("type"))) {
                tap = events.getJSONObject(i);
            }
        }
        assertTrue(tap.toString().contains("OBSERVATIONS"));

        // the upload that the client logging upload worker runs: the server takes the batch, so it leaves the store
        ClientLoggingManager.sendAndDeleteAllEventsToServer(app, 64 * 1024);
        assertTrue(stored().isEmpty());
        assertTrue(Http.getAsString(server.baseUrl() + "/clog/events").contains("\"CardTap\""));
    }
}
