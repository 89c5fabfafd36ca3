package com.aws.android.maps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;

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
 * The Now tab's map (GIV_WBMapsFragment): once its map is ready it asks the local server for the
 * place's layer list, picks the layer, fetches its details and lays the layer's tiles over the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmbeddedMapTest.App.class)
public class EmbeddedMapTest {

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
    private Location annapolis;

    @Before
    public void setUp() throws Exception {
        SPCacheManager.getInstance().init(RuntimeEnvironment.getApplication()); // as SpriteApplication does
        WeatherDataServer server = WeatherDataServer.start(0);
        String accounts = "http://localhost:" + accountServer.start(0) + "/em/locations";
        PreferencesManager.getInstance().putString("LocationPostRequest", accounts);
        PreferencesManager.getInstance().putString("LocationGetRequest", accounts);
        PreferencesManager.getInstance().putString("LocationDeleteRequest", accounts);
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
        DataManager.getManager().getRequestManager().clearCache();
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());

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

    private static GIV_WBMapsFragment show(GIV_WBMapsFragment fragment) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        long end = System.currentTimeMillis() + 10000;
        while (fragment.tileOverlay == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    @Test
    public void mapShowsTheDefaultLayerOfThePlacesList() throws Exception {
        GIV_WBMapsFragment map = show(GIV_WBMapsFragment.newInstance(annapolis));
        assertNotNull("no layer came", map.layer);
        // the server's list for the place names Radar.Global as its default layer
        assertEquals("Radar.Global", map.layer.getLayerId());
        assertNotNull(map.tileOverlay);
        assertTrue(map.map.getTileOverlays().contains(map.tileOverlay));
        // a layer picked, so tapping the map opens the Maps tab
        assertNotNull(map.mapClickListener);
    }

    @Test
    public void aLayerTheUserChoseForThePlaceWinsOverTheDefault() throws Exception {
        // stored as the layer panel stores the user's choice for the current place
        annapolis.setMapLayerIdUserSelected("Contour.Observed.Temperature");
        LocationDataAdapter.updateLocationValues(RuntimeEnvironment.getApplication(), annapolis.getId(),
                LocationDataAdapter.locationToContentValues(annapolis));
        assertEquals("Contour.Observed.Temperature",
                LocationManager.getInstance().getCurrentLocation().getMapLayerIdUserSelected());
        GIV_WBMapsFragment map = show(GIV_WBMapsFragment.newInstance(annapolis));
        assertEquals("Contour.Observed.Temperature", map.layer.getLayerId());
    }

    @Test
    public void aLayerListForAnotherPlaceIsDropped() throws Exception {
        GIV_WBMapsFragment map = show(GIV_WBMapsFragment.newInstance(annapolis));
        map.clearLayerState();
        Location elsewhere = new Location();
        elsewhere.setId("elsewhere");
        elsewhere.setCenter(47.6, -122.3);
        map.requestLayerList(elsewhere);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(map.layer);
    }
}
