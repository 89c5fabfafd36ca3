package com.aws.me.lib.request.weather;

import static org.junit.Assert.assertEquals;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.data.Location;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The old layer's lightning request: the flashes in a box around a place. */
// The plain Application: these classes need no app start. A German device writes a comma as decimal mark.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "de-rDE")
public class LightningDataRequestTest {

    private HttpServer server;
    private String flashUrl;

    @Before
    public void setUp() throws Exception {
        AndroidContext.setApplicationContext(RuntimeEnvironment.getApplication());
        // stands in for the flash service: it reads the box as numbers and gives one flash at its centre
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/GetLightningFlash", exchange -> {
            Map<String, String> q = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            String body;
            int status = 200;
            try {
                double lat = (Double.parseDouble(q.get("tlla")) + Double.parseDouble(q.get("brla"))) / 2;
                double lon = (Double.parseDouble(q.get("tllo")) + Double.parseDouble(q.get("brlo"))) / 2;
                body = "{\"flashList\":[{\"id\":1,\"dateTime\":1700000000000,\"point\":{\"lat\":" + lat + ",\"lon\":" + lon + "}}]}";
            } catch (NumberFormatException e) {
                status = 400;
                body = "{\"error\":\"bad box\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        flashUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/GetLightningFlash";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void flashesAroundThePlaceAreFetchedOnADeviceWithACommaDecimalMark() throws Exception {
        Location place = new Location();
        place.setCenter(39.17, -77.27);
        LightningDataRequest request = new LightningDataRequest(null, place);
        request.execute(new Command() {
            @Override public String get(String key) { return flashUrl; }
            @Override public String get(int index) { return null; }
            @Override public boolean isValid() { return true; }
        }, null);

        assertEquals(1, request.getFlashes().getFlashes().length);
        assertEquals(39.17, request.getFlashes().getFlashes()[0].getFlashLatitude(), 0.02);
    }
}
