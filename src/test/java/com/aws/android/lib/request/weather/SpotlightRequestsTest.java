package com.aws.android.lib.request.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.almanac.Almanac;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.data.camera.TrafficCamera;
import com.aws.android.lib.data.pollen.Pollen;
import com.aws.android.lib.data.precip.Precip;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.maps.MapLayerDetailV3Request;
import com.aws.android.lib.request.maps.MapLayerListRequest;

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

/** The requests behind the spotlight cards (pollen, precipitation, cameras, sun and moon) and the map, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class SpotlightRequestsTest {

    private WeatherDataServer server;
    private Command command;
    private Location place;

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        command = WeatherRequestsTest.configOf(server);
        DataManager.getInstance().getRequestManager().setCommand(command);
        place = new Location();
        place.setId("home");
        place.setUs(true);
        place.setCenter(39.0, -77.0);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    private JSONObject answer(String key, String query) throws Exception {
        return new JSONObject(Http.getAsString(command.get(key) + query));
    }

    @Test
    public void pollenAndPrecipitationAreReadAndCached() throws Exception {
        Cache cache = new Cache();
        PollenDataRequest pollen = new PollenDataRequest(null, place);
        pollen.execute(command, cache);
        JSONObject expected = answer("PollenPulseRequest", "&latitude=39.0&longitude=-77.0").getJSONObject("r");
        assertEquals(expected.getDouble("pi"), ((Pollen) pollen.getData()[0]).getPollenLevelAsIndex(), 0.001);
        assertTrue(new PollenDataRequest(null, place).checkCache(cache));

        PrecipDataRequest precip = new PrecipDataRequest(null, place, 1);
        precip.execute(command, cache);
        Precip monthly = precip.getPrecip();
        assertEquals(answer("MonthlyPrecip", "&latitude=39.0&longitude=-77.0&units=english").getJSONObject("Result").getDouble("Value"),
                monthly.getValue(), 0.001);
        assertEquals(1, monthly.getTimeSpanType());
    }

    @Test
    public void camerasNearAPlaceAndTheirLatestImages() throws Exception {
        CameraListRequest list = new CameraListRequest(null, place);
        list.execute(command, new Cache());
        Camera[] cameras = list.getCameras();
        JSONArray expected = answer("PulseWeatherCameraListParser", "cs=2&dt=cl&ii=1&la=39.0&lo=-77.0&ns=20&r=500").getJSONArray("Result");
        assertEquals(expected.length(), cameras.length);
        assertEquals(expected.getJSONObject(0).getString("Name"), cameras[0].getName());

        CameraDataRequest images = new CameraDataRequest(null, place, cameras[0]);
        images.execute(command, null);
        Camera withImages = images.getCamera();
        assertTrue(withImages.getMaxImageCount() > 0 && withImages.getMaxImageCount() <= 5);
        assertNotNull(withImages.getImageURL(withImages.getMaxImageCount() - 1));

        TrafficCameraListRequest traffic = new TrafficCameraListRequest(null, place);
        traffic.execute(command, new Cache());
        TrafficCamera[] trafficCameras = traffic.getCameras();
        assertTrue(trafficCameras.length > 0);
        assertNotNull(trafficCameras[0].getStaticUrl());
    }

    @Test
    public void almanacGivesSunriseBeforeSunsetAndTheMoonPhase() throws Exception {
        AlmanacPulseDataRequest request = new AlmanacPulseDataRequest(null, place);
        request.execute(command, new Cache());
        Almanac almanac = (Almanac) request.getData()[0];
        assertTrue(almanac.getSunriseTime() != Long.MIN_VALUE && almanac.getSunriseTime() < almanac.getSunsetTime());
        assertTrue(almanac.getPhaseIconCode() >= 1 && almanac.getPhaseIconCode() <= 8);
        assertNotNull(almanac.getMoonphaseImageString());
        assertTrue(almanac.almanacTimestamp > 0);
    }

    @Test
    public void mapLayersAndTheDetailOfOne() throws Exception {
        MapLayerListRequest list = new MapLayerListRequest(null, place);
        list.execute(command, null);
        MapLayerListResponse.MapLayerList layers = list.getLayerList();
        assertEquals("Radar.Global", layers.getDefaultLayer());
        assertEquals("Radar", layers.getLayers().get(0).getLabel());
        assertFalse(layers.getLayers().get(0).isRequiresLogin());

        MapLayerDetailV3Request detail = new MapLayerDetailV3Request(null, layers.getDefaultLayer());
        Cache cache = new Cache();
        detail.execute(command, cache);
        GIVLayer layer = (GIVLayer) detail.getData()[0];
        assertTrue(layer.isV3());
        assertEquals("Radar.Global", layer.getLayerId());
        assertTrue(layer.getAnimationSlots().size() > 1);
        assertNotNull(layer.getToken());
        assertTrue(new MapLayerDetailV3Request(null, "Radar.Global").checkCache(cache));
    }
}
