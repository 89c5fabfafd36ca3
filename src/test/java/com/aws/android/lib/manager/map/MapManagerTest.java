package com.aws.android.lib.manager.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import localserver.WeatherDataServer;

/** The map screen's layer list and layer details, fetched through the request manager from the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class MapManagerTest {

    private final Location place = new Location();
    private MapLayerListResponse.MapLayerList list;
    private String failure;
    private GIVLayer layer;

    @Before
    public void setUp() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(server));
        // as the application sets it up
        SPCacheManager.getInstance().init(RuntimeEnvironment.getApplication());
        place.setId("home");
        place.setCenter(39.0, -77.0);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** Runs the main looper until the answer has arrived there (the request runs on a pool thread). */
    private static void awaitOnMainThread(Callable<Boolean> arrived) throws Exception {
        for (int i = 0; i < 200 && !arrived.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void layersOfAPlaceAndTheDetailsOfOneReachTheMapOnTheMainThread() throws Exception {
        MapManager.getInstance().getMapLayerList(new MapManager.GetMapLayerListListener() {
            @Override
            public void onLayerListReceived(Location location, MapLayerListResponse.MapLayerList mapLayerList) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                list = mapLayerList;
            }

            @Override
            public void onFailedToReceiveLayers(Location location, String errorMessage) {
                failure = errorMessage;
            }
        }, place);
        awaitOnMainThread(() -> list != null || failure != null);

        assertNull(failure);
        assertEquals("Radar.Global", list.getDefaultLayer());
        // a place in the US gets the US alerts layer and the air quality layer
        assertTrue(list.getLayers().stream().anyMatch(l -> l.getLayerId().equals("nws-alerts")));
        assertTrue(list.getLayers().stream().anyMatch(l -> l.getLayerId().equals("AirQuality")));

        MapManager.getInstance().getLayerDetails(list.getDefaultLayer(), place, new MapManager.GetLayerDetailListener() {
            @Override
            public void onLayerDataReceived(GIVLayer givLayer) {
                layer = givLayer;
            }

            @Override
            public void onFailed(String errorMessage) {
                failure = errorMessage;
            }
        });
        awaitOnMainThread(() -> layer != null || failure != null);

        assertNull(failure);
        assertEquals("Radar.Global", layer.getLayerId());
        assertFalse(layer.getAnimation().getSlots().isEmpty());
    }

    @Test
    public void aListenerThatIsNoLongerValidIsNotTold() throws Exception {
        boolean[] told = new boolean[1];
        boolean[] valid = {true};
        Request request = MapManager.getInstance().createLayerDetailRequest(new RequestListener() {
            @Override
            public void onRequestComplete(Request r) {
                told[0] = true;
            }

            @Override
            public boolean isValid() {
                return valid[0];
            }
        }, "Radar.Global");
        valid[0] = false;
        DataManager.getInstance().addRequest(request);
        awaitOnMainThread(() -> ((GIVLayer.Provider) request).getGivLayer() != null);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(((GIVLayer.Provider) request).getGivLayer());
        assertFalse(told[0]);
    }
}
