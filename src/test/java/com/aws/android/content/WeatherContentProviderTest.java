package com.aws.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.me.lib.math.JMFMath;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import localserver.WeatherDataServer;

/**
 * The content provider that other apps query for a place's temperature: registered as the
 * manifest registers it, queried through a ContentResolver from another thread (as other apps'
 * calls arrive on binder threads); its request runs through the old request layer, which takes
 * the app's configuration, and the cursor holds the row that the answer fills.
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
    public void otherAppsGetThePlacesTemperatureInTheUnitTheyAsk() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        PreferencesManager.getInstance().setConfigurationUrl(server.configUrl());
        CountDownLatch configured = new CountDownLatch(1);
        DataManager.getInstance().getRequestManager().requestCommandUpdate(configured::countDown);
        assertTrue(configured.await(20, TimeUnit.SECONDS));
        Robolectric.buildContentProvider(WeatherContentProvider.class).create();

        String[][] asked = {{"47.61", "-122.33", "f", "0"}, {"25.77", "-80.19", "c", "1"}};
        for (String[] place : asked) {
            Uri uri = Uri.parse("content://" + WeatherContentProvider.AUTHORITY + "/" + place[0] + "/" + place[1] + "/" + place[2]);
            FutureTask<Cursor> call = new FutureTask<>(() ->
                    RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null));
            new Thread(call).start();
            long end = System.currentTimeMillis() + 30_000;
            while (!call.isDone() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Cursor row = call.get(1, TimeUnit.SECONDS);
            assertNotNull("no cursor for " + uri, row);
            JSONObject obs = new JSONObject(Http.getAsString(server.baseUrl() + "/legacy/data?dt=o&la=" + place[0] + "&lo=" + place[1]
                    + "&units=" + place[3])).getJSONObject("weather").getJSONObject("ObsData");
            assertEquals(1, row.getCount());
            assertTrue(row.moveToFirst());
            assertEquals(JMFMath.round(obs.getDouble("temperature")) + "\u00b0", row.getString(row.getColumnIndexOrThrow("temp")));
            String icon = row.getString(row.getColumnIndexOrThrow("condition_url"));
            assertTrue(icon, icon.endsWith("/" + obs.getString("icon") + ".png"));
            row.close();
        }
    }
}
