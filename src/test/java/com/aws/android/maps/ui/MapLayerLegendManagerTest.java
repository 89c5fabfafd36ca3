package com.aws.android.maps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.legend.LegendData;
import com.aws.android.lib.data.maps.legend.RadarLegendData;
import com.aws.android.lib.data.maps.legend.StormTrackerLegendData;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.WeatherDataServer;

/** The map legend: MapLayerLegendManager asks the local server for a layer's legend and parses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class MapLayerLegendManagerTest {

    /** Keeps what the manager hands back. */
    static class Answer implements MapLayerLegendManager.LegendDataListener {
        Data data;
        String error;
        boolean done;

        @Override
        public void onLegendData(Data legendData) {
            data = legendData;
            done = true;
        }

        @Override
        public void onLegendError(String message) {
            error = message;
            done = true;
        }
    }

    private WeatherDataServer server;

    /** The server's config as the app's config reader reads it (AndroidCommand), not stored. */
    static Command configOf(WeatherDataServer server) throws Exception {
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

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        Command command = configOf(server);
        DataManager.getInstance().getRequestManager().setCommand(command);
        DataManager.getInstance().getRequestManager().clearCache();
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    private static Answer legendOf(String layerId) throws Exception {
        GIVLayer layer = new GIVLayer();
        layer.setLayerId(layerId);
        Answer answer = new Answer();
        new MapLayerLegendManager().requestLegend(layer, answer);
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer for " + layerId, answer.done);
        return answer;
    }

    @Test
    public void temperatureLegendHasStopsForBothUnitSystems() throws Exception {
        Answer answer = legendOf("Contour.Observed.Temperature");
        assertNull(answer.error);
        LegendData legend = (LegendData) answer.data;
        assertEquals("Contour.Observed.Temperature", legend.getLayerId());
        assertEquals("F", legend.getUnitAbbreviations().get("english"));
        assertEquals("C", legend.getUnitAbbreviations().get("metric"));
        // label to colour, in the server's order
        assertEquals("[0, 25, 50, 75, 100]", legend.getUnitTypes().get("english").keySet().toString());
        assertEquals("#d7191c", legend.getUnitTypes().get("english").get("100"));
        assertEquals(5, legend.getUnitTypes().get("metric").size());
    }

    @Test
    public void radarLegendsOfTheAppsLayerIdsAreKeyedByPrecipitationType() throws Exception {
        // the app's layer ids, which the service knows as radar and stormtracker
        RadarLegendData legend = (RadarLegendData) legendOf("Radar.Global").data;
        assertNotNull(legend);
        assertEquals("[rain, mix, snow]", legend.getPrecipTypes().keySet().toString());
        assertEquals("[Light, Moderate, Heavy]", legend.getPrecipTypes().get("snow").keySet().toString());
        StormTrackerLegendData storms = (StormTrackerLegendData) legendOf("lxflash-radar-consumer-web").data;
        assertNotNull(storms);
        assertEquals("[rain, mix, snow]", storms.getPrecipTypes().keySet().toString());
    }

    @Test
    public void anUnreachableLegendServiceIsReportedAsAnError() throws Exception {
        WeatherDataServer.stop();
        Answer answer = legendOf("Contour.Observed.Temperature");
        assertNull(answer.data);
        assertNotNull(answer.error);
    }
}
