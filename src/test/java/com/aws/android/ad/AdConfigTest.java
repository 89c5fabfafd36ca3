package com.aws.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.aws.android.ad.config.AdConfig;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.AdEndpoints;
import localserver.WeatherDataServer;

/** The ad configuration: the bundled one first, then the one of the ad service, then its cached copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdConfigTest.App.class)
public class AdConfigTest {

    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    private Command command;
    private Path served;

    @Before
    public void setUp() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        command = new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), RuntimeEnvironment.getApplication());
        DataManager.getInstance().getRequestManager().setCommand(command);
        // the service's configuration differs from the bundled one by its slot
        served = Files.createTempFile("adconfig", ".json");
        String bundled = new String(Files.readAllBytes(Paths.get("src/main/res/raw/adconfig.json")), StandardCharsets.UTF_8);
        Files.write(served, bundled.replace("home-320x50", "now-300x250").getBytes(StandardCharsets.UTF_8));
        AdEndpoints.adConfigFile = served;
    }

    @After
    public void tearDown() throws Exception {
        WeatherDataServer.stop();
        AdEndpoints.adConfigFile = Paths.get("src/main/res/raw/adconfig.json");
        Files.deleteIfExists(served);
    }

    private static List<String> slotIds() {
        List<String> ids = new ArrayList<>();
        AdConfig config = WeatherBugAdManager.getInstance(RuntimeEnvironment.getApplication()).getAdConfig();
        for (AdConfig.AdsConfig.SlotId slot : config.getAdsConfig().getSlotIds()) {
            ids.add(slot.getSlotId());
        }
        return ids;
    }

    @Test
    public void serviceConfigReplacesTheBundledOneAndIsCached() throws Exception {
        EntityManager.setTokens(RuntimeEnvironment.getApplication(), "access-1", "refresh-1");

        new AdConfigRequest(null).execute(command, null);
        assertEquals(List.of("now-300x250"), slotIds());
        assertTrue(PreferencesManager.getInstance().getAdConfigJson().contains("now-300x250"));

        // while fresh, the cached answer is used: the service is not asked again
        WeatherDataServer.stop();
        new AdConfigRequest(null).execute(command, null);
        assertEquals(List.of("now-300x250"), slotIds());
    }

    @Test
    public void targetingKeysOfThePlaceComeFromTheServiceThenFromTheCache() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        EntityManager.setTokens(RuntimeEnvironment.getApplication(), "access-1", "refresh-1");
        SPCacheManager.getInstance().init(RuntimeEnvironment.getApplication()); // as SpriteApplication does
        Location place = new Location();
        place.setId("home");
        place.setCenter(39.0, -77.0);

        // the first ask fetches them for the place; the next finds them cached
        assertNull(TargetingAPI.getTargetingParams(place));
        Map<String, String> keys = TargetingAPI.getTargetingParams(place);
        assertTrue(keys.get("wx_precip").equals("wet") || keys.get("wx_precip").equals("dry"));
        // and they go with the ad requests of the place
        assertEquals(keys.get("wx_precip"), AdManager.getAdParameters(RuntimeEnvironment.getApplication(), "", null, place).get("wx_precip"));
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void withoutAnAccessTokenTheBundledConfigStays() throws Exception {
        EntityManager.setTokens(RuntimeEnvironment.getApplication(), null, null);

        new AdConfigRequest(null).execute(command, null);
        assertEquals(List.of("home-320x50"), slotIds());
        assertNull(PreferencesManager.getInstance().getAdConfigJson());
    }
}
