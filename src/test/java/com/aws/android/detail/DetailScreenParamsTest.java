package com.aws.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.aqi.AqiParams;
import com.aws.android.coldandflu.ColdFluParams;
import com.aws.android.commuter.CommuterParams;
import com.aws.android.fire.FireParams;
import com.aws.android.hurricane.HurricaneParams;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.pollen.PollenParams;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.trafficCams.TrafficCamsParams;
import com.aws.android.weatherCams.WeatherCamsParams;
import com.aws.android.wewd.WeekendWeekdayParams;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The detail screens (pollen, air quality, fire, hurricane, cold and flu, weather and traffic
 * cameras, weekend/weekday, commuter) start their React screens with launch options that their
 * Params classes build from the chosen location and the config's service URLs; here the config
 * is the local data server's, and the URLs are fetched for the location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.LocationsApp.class)
public class DetailScreenParamsTest {

    private WeatherDataServer server;
    private Context context;
    private Location annapolis;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ScreenTestSupport.startServerWithAccounts();
        annapolis = ScreenTestSupport.annapolis();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServerWithAccounts();
    }

    private String base() {
        return server.configUrl().substring(0, server.configUrl().indexOf('/', "http://".length()));
    }

    private void assertAtAnnapolis(Bundle options) {
        assertEquals(38.97, options.getDouble("latitude"), 1e-6);
        assertEquals(-76.49, options.getDouble("longitude"), 1e-6);
        assertEquals(annapolis.getDisplayName(), options.getString("locationTitle"));
    }

    private static JSONObject fetch(String url) throws Exception {
        return new JSONObject(Http.getAsString(url));
    }

    @Test
    public void pollenScreenFetchesThePlacesPollenFromTheConfiguredService() throws Exception {
        Bundle options = PollenParams.getInstance().getPollenParams(context);
        assertAtAnnapolis(options);
        assertEquals("Pollen", options.getString("category"));
        assertTrue(options.getString("pollenAPIBaseUrl").startsWith(base()));
        JSONObject pollen = fetch(options.getString("pollenAPIBaseUrl") + options.getString("pollenUrlPath")
                + "?latitude=" + options.getDouble("latitude") + "&longitude=" + options.getDouble("longitude"));
        assertTrue(pollen.getJSONObject("r").getDouble("pi") >= 0);
        assertTrue(options.getString("storiesBaseUrl").startsWith(base()));
        assertFalse(options.getBundle("localizedUIStrings").getString("textLevelHigh").isEmpty());
    }

    @Test
    public void airQualityScreenFetchesTheCurrentIndexForThePlace() throws Exception {
        Bundle options = AqiParams.getInstance().getAqiParams(context);
        assertEquals(38.97, options.getDouble("latitude"), 1e-6);
        assertEquals(-76.49, options.getDouble("longitude"), 1e-6);
        JSONObject aqi = fetch(options.getString("aqiAPIBaseUrl") + options.getString("aqiAPICurrentUrlPath")
                + "?location=" + options.getDouble("latitude") + "," + options.getDouble("longitude"));
        assertTrue(aqi.getJSONObject("r").getJSONObject("aqi").getInt("i") >= 0);
    }

    @Test
    public void camerasScreensListTheCamerasNearThePlace() throws Exception {
        Bundle weather = WeatherCamsParams.getInstance().buildLaunchOptions(context);
        assertAtAnnapolis(weather);
        JSONObject cameras = fetch(weather.getString("weatherCamsAPIBaseUrl") + weather.getString("weatherCamsUrlPath")
                + "?la=" + weather.getDouble("latitude") + "&lo=" + weather.getDouble("longitude")
                + "&ns=" + weather.getInt("numOfStations") + "&r=" + weather.getInt("radius"));
        assertTrue(cameras.getJSONArray("Result").length() > 0);

        Bundle traffic = TrafficCamsParams.getInstance().getTrafficCamsParams(context);
        assertEquals(38.97, traffic.getDouble("latitude"), 1e-6);
        assertTrue(traffic.getString("trafficCamsAPIBaseUrl").startsWith(base()));
    }

    @Test
    public void fireHurricaneColdFluAndWeekendScreensPointAtTheServer() throws Exception {
        Bundle fire = FireParams.getInstance().getFireParams(context);
        assertEquals(38.97, fire.getDouble("latitude"), 1e-6);
        assertTrue(fire.getString("fireAPIBaseUrl").startsWith(base()));

        Bundle hurricane = HurricaneParams.getInstance().getHurricaneParams(context);
        assertEquals(-76.49, hurricane.getDouble("longitude"), 1e-6);
        JSONObject legend = fetch(hurricane.getString("hurricaneLegendUrl") + hurricane.getString("hurricaneLegendPath") + "?lid=hurricane");
        assertEquals(200, legend.getInt("Code"));

        Bundle coldFlu = ColdFluParams.getInstance().getLaunchOptions(context);
        assertEquals(38.97, coldFlu.getDouble("latitude"), 1e-6);
        assertTrue(coldFlu.getString("storiesBaseUrl").startsWith(base()));

        Bundle wewd = WeekendWeekdayParams.getInstance().buildParams(context);
        assertAtAnnapolis(wewd);
        assertEquals("WEWD", wewd.getString("category"));
        assertTrue(wewd.getString("wewdAPIBaseUrl").startsWith(base()));
    }

    @Test
    public void commuterScreenUsesTheChosenLocationOverTheCurrentOne() throws Exception {
        Location frederick = new Location();
        frederick.setCity("Frederick");
        frederick.setState("MD");
        frederick.setCountry("US");
        frederick.setCenter(39.41, -77.41);
        frederick = LocationManager.getInstance().saveLocation(frederick);
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager.getInstance().saveCurrentLocationId(annapolis.getId());

        // a location key wins over the GPS location and the current one
        Bundle byKey = CommuterParams.getInstance().buildParams(context, null, annapolis, frederick.getId());
        assertEquals(39.41, byKey.getDouble("latitude"), 1e-6);
        // no key: the GPS location, else the current location
        Bundle byGps = CommuterParams.getInstance().buildParams(context, null, frederick, null);
        assertEquals(-77.41, byGps.getDouble("longitude"), 1e-6);
        Bundle current = CommuterParams.getInstance().buildParams(context, null, null, null);
        assertEquals(38.97, current.getDouble("latitude"), 1e-6);
        assertEquals("COMMUTER", current.getString("cardTitle"));
        assertTrue(current.getString("tileUrlPath").endsWith("/maps/tile"));
        // a rebuilt set of options always counts as new (its timestamp moves on)
        Thread.sleep(2);
        assertTrue(CommuterParams.getInstance().hasLocationChanged(current,
                CommuterParams.getInstance().buildParams(context, null, null, null)));
    }

    @Test
    public void cardTitlesComeFromTheCachedNowCardList() throws Exception {
        assertEquals("POLLEN", PollenParams.getInstance().getPollenParams(context).getString("cardTitle"));
        ContentListResponse cards = new ContentListResponse();
        Content pollen = new Content();
        pollen.category = "POLLEN";
        pollen.type = "POLLEN";
        pollen.name = "Allergy outlook";
        pollen.title = "Allergy outlook";
        cards.result = new Content[]{pollen};
        SPCacheManager.getInstance().putForLocation(annapolis, cards);
        assertEquals("ALLERGY OUTLOOK", PollenParams.getInstance().getPollenParams(context).getString("cardTitle"));
    }
}
