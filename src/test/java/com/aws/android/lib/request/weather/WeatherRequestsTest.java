package com.aws.android.lib.request.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.hourly.HourlyForecast;
import com.aws.android.lib.data.forecast.hourly.HourlyForecastPeriod;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.cache.Cache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.WeatherDataServer;

/** The weather requests that the Now and Hourly screens run, against the local weather data server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class WeatherRequestsTest {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    private WeatherDataServer server;
    private Command command;
    private Location place;

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        command = new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), RuntimeEnvironment.getApplication());
        DataManager.getInstance().getRequestManager().setCommand(command);
        place = new Location();
        place.setId("home");
        place.setCenter(39.0, -77.0);
    }

    @After
    public void tearDown() {
        WeatherDataServer.stop();
    }

    private JSONObject serverAnswer(String path) throws Exception {
        return new JSONObject(Http.getAsString(server.baseUrl() + path + "?location=39.0,-77.0&units=english&offset=0&length=2"));
    }

    @Test
    public void hourlyForecastIsReadAndCachedPerWindow() throws Exception {
        Cache cache = new Cache();
        HourlyForecastDataRequest first = HourlyForecastDataRequest.createDefaultRequest(null, place);
        first.execute(command, cache);

        HourlyForecast forecast = (HourlyForecast) first.getData()[0];
        HourlyForecastPeriod[] periods = forecast.getPeriods();
        assertEquals(2, periods.length);
        JSONArray expected = serverAnswer("/forecast/hourly").getJSONArray("hfp");
        assertEquals(Math.round(expected.getJSONObject(0).getDouble("t")), (long) periods[0].getTemperature());
        assertEquals(expected.getJSONObject(1).getInt("ic"), (int) periods[1].getIconCode());
        assertEquals(expected.getJSONObject(0).getInt("app"), (int) periods[0].getAdjustedPrecipProbability());
        assertNotNull(periods[0].getForecastDate());
        assertNotNull(periods[0].getForecastUpdatedTime());

        // the same window comes from the cache; another window of the same place does not
        assertTrue(HourlyForecastDataRequest.createDefaultRequest(null, place).checkCache(cache));
        assertFalse(HourlyForecastDataRequest.createLongRangeRequest(null, place).checkCache(cache));
    }

    @Test
    public void liveConditionsAreReadFromTheObservation() throws Exception {
        LiveConditionsPulseDataRequest request = new LiveConditionsPulseDataRequest(null, place);
        request.execute(command, null);

        JSONObject expected = serverAnswer("/v4/live");
        assertEquals(expected.getJSONObject("o").getDouble("t"), request.live.getTemp(), 0.001);
        assertEquals(expected.getJSONObject("hl").getDouble("th"), request.live.getHighTemp(), 0.001);
        assertEquals("Station " + expected.getJSONObject("o").getString("id"), request.live.getStation());
    }

    @Test
    public void nowConditionsFollowTheConfiguredPath() throws Exception {
        NowConditionsRequest request = new NowConditionsRequest(null, place);
        request.execute(command, null);

        assertNotNull(request.getConditions());
        assertFalse(Double.isNaN(request.getConditions().highTemperature));
        assertTrue(request.getConditions().highTemperature > request.getConditions().lowTemperature);
        assertNotNull(request.getConditions().description);
    }
}
