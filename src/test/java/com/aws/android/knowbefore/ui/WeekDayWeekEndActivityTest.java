package com.aws.android.knowbefore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.screens.ScreenTestSupport;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The weekday/weekend screen: it builds the page URL of the current place from the configured
 * campaign page (CampaignDataRequestWeWd) and loads it; the local server's page gives the place's
 * days of the weekend ahead or of the week.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekDayWeekEndActivityTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theScreenLoadsThePageOfEachPlaceChosen() throws Exception {
        ScreenTestSupport.annapolis();
        assertPageOf("38.97", "-76.49", "Annapolis");

        Location seattle = new Location();
        seattle.setCity("Seattle");
        seattle.setState("WA");
        seattle.setCountry("US");
        seattle.setCenter(47.61, -122.33);
        LocationManager.getInstance().saveCurrentLocationId(LocationManager.getInstance().saveLocation(seattle).getId());
        assertPageOf("47.61", "-122.33", "Seattle");
    }

    private void assertPageOf(String lat, String lon, String city) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekDayWeekEndActivity.class);
        WeekDayWeekEndActivity screen = Robolectric.buildActivity(WeekDayWeekEndActivity.class, intent).setup().get();
        ScreenTestSupport.idleUntil(() -> shadowOf(screen.webView).getLastLoadedUrl() != null);
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        // the screen asks for the page over https (it rewrites http://); the local server answers the same path over http
        assertTrue(url, url.startsWith("https://localhost:" + server.getPort() + "/wewd?lat=" + lat + "&lon=" + lon + "&L2=" + city + "&"));
        assertTrue(url, url.endsWith("&units=english"));
        String page = Http.getAsString(url.replace("https://", "http://"));
        boolean weekend = url.contains("&isWeekDay=0&");
        assertTrue(page, page.contains("<h1>" + (weekend ? "Weekend" : "Weekday") + " weather for " + city + "</h1>"));

        // each day's high is the place's typical high of that day
        Matcher day = Pattern.compile("<li>\\w+ ([0-9-]+): [^,]+, high (-?[0-9]+)&deg;").matcher(page);
        assertTrue(page, day.find());
        long noon = LocalDate.parse(day.group(1)).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        JSONObject typical = new JSONObject(Http.getAsString(server.baseUrl() + "/climate/daily?latitude=" + lat + "&longitude=" + lon
                + "&startdatetimeutc=" + noon)).getJSONObject("Result").getJSONArray("Data").getJSONObject(0);
        assertEquals(Math.round(typical.getDouble("ClimoAvg_DlyMaxAirTemp_F")), Long.parseLong(day.group(2)));
    }
}
