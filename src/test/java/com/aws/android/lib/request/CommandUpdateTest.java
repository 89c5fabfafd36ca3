package com.aws.android.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.HourlyForecastDataRequest;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.WeatherDataServer;

/** The configuration is fetched from the server that the backend setting names, and the caller is told when it is in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class CommandUpdateTest {

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void aCommandUpdateLoadsTheConfigurationOfTheChosenServer() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        PreferencesManager.getInstance().setConfigurationUrl(server.configUrl());
        RequestManager requests = DataManager.getInstance().getRequestManager();

        CountDownLatch done = new CountDownLatch(1);
        requests.requestCommandUpdate(done::countDown);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(requests.getCurrentCommand().isValid());
        assertEquals(server.baseUrl() + "/maps/layers?", requests.getCurrentCommand().get("MapLayerListRequest"));
    }

    @Test
    public void requestsRunOnceTheServerAnswersAfterAFailedFirstConfigurationDownload() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferencesManager.getInstance().setConfigurationUrl("http://localhost:" + closedPort + "/config.json");
        RequestManager requests = DataManager.getInstance().getRequestManager();
        requests.setCommand(null);
        Location place = new Location();
        place.setId("home");
        place.setCenter(39.0, -77.0);
        CountDownLatch done = new CountDownLatch(2);

        // offline at start: the first request waits for a configuration that does not come
        requests.submitRequest(HourlyForecastDataRequest.createDefaultRequest(request -> done.countDown(), place));
        long deadline = System.currentTimeMillis() + 20000;
        while (requests.updatingCommand && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        // back online: the next request fetches the configuration, and both requests run
        WeatherDataServer server = WeatherDataServer.start(0);
        PreferencesManager.getInstance().setConfigurationUrl(server.configUrl());
        requests.submitRequest(HourlyForecastDataRequest.createDefaultRequest(request -> done.countDown(), place));
        deadline = System.currentTimeMillis() + 20000;
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        assertEquals(server.baseUrl() + "/maps/layers?", requests.getCurrentCommand().get("MapLayerListRequest"));
    }
}
