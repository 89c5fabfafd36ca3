package com.aws.me.lib.request.weather.map;

import static org.junit.Assert.assertEquals;

import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/** The old layer's map style request: one composed image of a place. */
// The plain Application: these classes need no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapDataRequestTest {

    @Test
    public void theMapOfAPlaceAsksForTheDefaultLayerThere() throws Exception {
        AndroidContext.setApplicationContext(RuntimeEnvironment.getApplication());
        // stands in for the map service: notes the layer of each image asked for
        List<String> layers = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/GetMap", exchange -> {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("lid=")) {
                    layers.add(pair.substring(4));
                }
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            PreferencesManager.getManager().setTileLink("http://127.0.0.1:" + server.getAddress().getPort() + "/GetMap");
            Location place = new Location();
            place.setCenter(39.17, -77.27);
            place.setUs(true);

            new MapDataRequest(null, place, 320, 240).execute(null, null);

            // radar, as for any US place without a chosen layer
            assertEquals(List.of("52"), layers);
        } finally {
            PreferencesManager.getManager().setTileLink(null);
            server.stop(0);
        }
    }
}
