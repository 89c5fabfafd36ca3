package com.aws.android.lib.request.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.preference.PreferenceManager;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.campaign.CampaignData;
import com.aws.android.lib.data.campaign.Campaigns;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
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

/** The weather requests that the home, Now, Hourly and 10-day screens run, against the local weather data server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class WeatherRequestsTest {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    /**
     * The server's config read by the app's config reader, without storing its values in the
     * preferences (which outlive the test), as SpriteCommand would.
     */
    public static Command configOf(WeatherDataServer server) throws Exception {
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        return new Command() {
            @Override
            public String get(String key) {
                return AndroidCommand.getValue(config, key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        };
    }

    private WeatherDataServer server;
    private Command command;
    private Location place;

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        command = configOf(server);
        DataManager.getInstance().getRequestManager().setCommand(command);
        place = new Location();
        place.setId("home");
        place.setCenter(39.0, -77.0);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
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
    public void hourlyForecastFromTheRetryAfterAFailedFirstAnswerIsKept() throws Exception {
        // the first answer fails (unknown path); the request's own retry reaches the service
        Command failingOnce = new Command() {
            private boolean failed;

            @Override
            public String get(String key) {
                if ("PulseForecastHourlyParser".equals(key) && !failed) {
                    failed = true;
                    return server.baseUrl() + "/forecast/hourly-unavailable";
                }
                return command.get(key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        };
        HourlyForecastDataRequest request = HourlyForecastDataRequest.createDefaultRequest(null, place);
        request.execute(failingOnce, new Cache());

        HourlyForecastPeriod[] periods = ((HourlyForecast) request.getData()[0]).getPeriods();
        assertEquals(2, periods.length);
        JSONArray expected = serverAnswer("/forecast/hourly").getJSONArray("hfp");
        assertEquals(Math.round(expected.getJSONObject(0).getDouble("t")), (long) periods[0].getTemperature());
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

    @Test
    public void tenDayForecastPairsTheHalfDaysOfEachDate() throws Exception {
        TenDayForecastDataRequest request = new TenDayForecastDataRequest(null, place);
        request.execute(command, new Cache());

        Forecast forecast = (Forecast) request.getData()[0];
        ForecastPeriod[] days = forecast.getForecastPeriods();
        JSONArray halves = serverAnswer("/forecast/tenday").getJSONArray("dfp");
        // one period a date: the first date has only its night when the answer starts at night
        assertEquals(10, days.length);
        boolean startsAtNight = halves.getJSONObject(0).getBoolean("intp");
        assertEquals(!startsAtNight, days[0].isHasDay());
        assertTrue(days[0].isHasNight());
        assertTrue(Double.isNaN(days[0].getHi()) == startsAtNight);
        // a full day: the high is the day half's temperature, the low the night half's
        JSONObject day = halves.getJSONObject(startsAtNight ? 1 : 2);
        JSONObject night = halves.getJSONObject(startsAtNight ? 2 : 3);
        assertEquals(Math.round(day.getDouble("t")), Math.round(days[1].getHi()));
        assertEquals(Math.round(night.getDouble("t")), Math.round(days[1].getLow()));
        assertEquals(day.getString("sd"), days[1].getDayForecast());
        assertEquals(night.getInt("ic"), days[1].getNightImageId());
        assertTrue(days[1].getDateTime() > days[0].getDateTime());
    }

    @Test
    public void campaignsAreReadAndTheirIdsRemembered() throws Exception {
        CampaignRequest request = new CampaignRequest(RuntimeEnvironment.getApplication(), null, place);
        request.parseCampaigns(new JSONObject("{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"Campaigns\":["
                + "{\"CampaignId\":\"7\",\"CampaignTypeId\":\"WEWD\",\"Parameters\":[{\"ParameterId\":\"p\",\"Usage\":\"u\",\"Values\":[\"a\",\"b\"]}]},"
                + "{\"CampaignId\":\"8\"}]}}"));

        CampaignData[] campaigns = request.getCampaigns().getCampaigns();
        assertEquals(2, campaigns.length);
        assertEquals("WEWD", campaigns[0].getCampaignTypeId());
        assertEquals("a", campaigns[0].getParameters()[0].getValue());
        // a campaign without parameters is not kept, but its id is remembered as shown
        assertNull(campaigns[1]);
        assertEquals("7,8,", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Campaigns_Shown", null));
        // the cached copy is a deep copy that keeps the list
        assertEquals("7", ((Campaigns) request.getData()[0]).getCampaigns()[0].getCampaignId());

        request.parseCampaigns(new JSONObject("{\"Code\":500,\"ErrorMessage\":\"down\"}"));
        assertNull(request.getCampaigns().getCampaigns());
    }
}
