package com.aws.android.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
