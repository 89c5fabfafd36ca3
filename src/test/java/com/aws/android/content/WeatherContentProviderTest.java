package com.aws.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.WeatherDataServer;

/**
 * The content provider that other apps query for a place's temperature: its request runs through
 * the old request layer, which takes the app's configuration, and the answer fills one row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class WeatherContentProviderTest {

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void aPlaceQueriedGetsItsTemperatureFromTheOldRequestLayer() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        PreferencesManager.getInstance().setConfigurationUrl(server.configUrl());
        CountDownLatch configured = new CountDownLatch(1);
        DataManager.getInstance().getRequestManager().requestCommandUpdate(configured::countDown);
        assertTrue(configured.await(20, TimeUnit.SECONDS));

        CountDownLatch answered = new CountDownLatch(1);
        WeatherContentProvider provider = Robolectric.setupContentProvider(Provider.class);
        ((Provider) provider).answered = answered;
        provider.makeWeatherRequest(47.6, -122.3, true);
        assertTrue(answered.await(20, TimeUnit.SECONDS));

        Field field = WeatherContentProvider.class.getDeclaredField("resultCursor");
        field.setAccessible(true);
        Cursor row = (Cursor) field.get(provider);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        String temperature = row.getString(1);
        assertTrue(temperature, temperature.matches("-?[0-9]+.*"));
        assertTrue(row.getString(2), row.getString(2).matches(".*/cond0[0-9]{2}\\.png"));
        row.close();
    }

    /** The provider, telling the test when its request has been answered. */
    public static class Provider extends WeatherContentProvider {
        CountDownLatch answered;

        @Override
        public void onRequestComplete(com.aws.me.lib.request.Request request) {
            super.onRequestComplete(request);
            answered.countDown();
        }
    }
}
