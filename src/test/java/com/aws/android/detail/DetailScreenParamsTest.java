package com.aws.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.aqi.AqiParams;
import com.aws.android.coldandflu.ColdFluParams;
import com.aws.android.commuter.CommuterParams;
import com.aws.android.fire.FireParams;
import com.aws.android.hurricane.HurricaneParams;
import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.pollen.PollenParams;
import com.aws.android.trafficCams.TrafficCamsParams;
import com.aws.android.weatherCams.WeatherCamsParams;
import com.aws.android.wewd.WeekendWeekdayParams;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import localserver.AccountServer;
import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
@Config(application = DetailScreenParamsTest.App.class)
public class DetailScreenParamsTest {

    /** The library's application base, handing the location tasks on as SpriteApplication does. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message msg) {
            TaskType task = TaskType.fromOrdinal(msg.what);
            if (task == TaskType.LOCATION_CHANGED_TASK || task == TaskType.LOCATION_ADDED_TASK
                    || task == TaskType.LOCATION_EDITED_TASK || task == TaskType.LOCATION_REMOVED_TASK) {
                notifyLocationsUpdated(task, (Bundle) msg.obj);
            }
        }
    }

    private final AccountServer accountServer = new AccountServer();
    private WeatherDataServer server;
    private Context context;
    private Location annapolis;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = WeatherDataServer.start(0);
        String accounts = "http://localhost:" + accountServer.start(0) + "/em/locations";
        PreferencesManager.getInstance().putString("LocationPostRequest", accounts);
        PreferencesManager.getInstance().putString("LocationGetRequest", accounts);
        PreferencesManager.getInstance().putString("LocationDeleteRequest", accounts);
        // the data server's config as AndroidCommand reads it; the rest from the stored command
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        SpriteCommand stored = new SpriteCommand();
        DataManager.getManager().getRequestManager().setCommand(new Command() {
            @Override
            public String get(String key) {
                String value = AndroidCommand.getValue(config, key);
                return value != null ? value : stored.get(key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SPCacheManager.getInstance().init(context);

        Location l = new Location();
        l.setCity("Annapolis");
        l.setState("MD");
        l.setCountry("US");
        l.setUs(true);
        l.setCenter(38.97, -76.49);
        annapolis = LocationManager.getInstance().saveLocation3(l);
        LocationManager.getInstance().saveCurrentLocationId(annapolis.getId());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        accountServer.stop();
        WeatherDataServer.stop();
        for (String key : new String[]{"LocationPostRequest", "LocationGetRequest", "LocationDeleteRequest"}) {
            PreferencesManager.getInstance().putString(key, null);
        }
        DataManager.getManager().getRequestManager().setCommand(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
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
        frederick = LocationManager.getInstance().saveLocation3(frederick);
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
