package com.aws.android.maps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.Screen_Slider_Fragment;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.screens.ScreenTestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The Maps tab of Home (GIVMapsFragment): it unpacks the service's layer icons for the layer
 * panel, shows the legend of its layer, its layers button opens the layer list (each row its own
 * layer's name, no sponsor), and a long press on the map looks the pressed point up as a place for its marker
 * (LocationByLatLonPulseRequest), both against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTabTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void mapsTabLoadsLayerIconsAndLongPressNamesThePlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenTestSupport.returningUser();

        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            GIVMapsFragment map = openMapsTab(home, m -> m.mMap != null);
            assertNotNull("the Maps tab has no map", map);

            // the service's layer icons, unpacked where the layer panel reads them
            File iconDir = new File(home.getFilesDir(), "map_layer_icons");
            ScreenTestSupport.idleUntil(() -> iconDir.list() != null && iconDir.list().length > 0);
            assertTrue(java.util.Arrays.stream(iconDir.list()).anyMatch(n -> n.endsWith("-selected.png")));

            // the default layer is the radar: its legend shows the service's precipitation types
            ScreenTestSupport.idleUntil(() -> !labels(map.legendContainer).isEmpty());
            assertEquals("[rain, mix, snow]", labels(map.legendContainer).toString());

            // the layers button opens the layer list: each row reads its own layer's name alone, and
            // the legend's line has no sponsor either (the service sends none)
            map.layersButton.performClick();
            GridView grid = map.layerSelectionView.findViewById(R.id.grdLayers);
            ScreenTestSupport.idleUntil(() -> grid.getChildCount() >= 3);
            assertTrue("the layer list is not open", grid.isShown());
            String[] names = {"Radar", "Future Radar", "Storm Tracker"};
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.layername)).getText().toString());
            }
            String legend = map.legendDescription.getText().toString();
            assertTrue(legend, legend.matches("Radar \\|  \\| [0-9/]+ \\| [0-9:]+ [AP]M"));

            // a long press near Annapolis puts a marker there, named for the place found
            Field f = GoogleMap.class.getDeclaredField("mapLongClickListener");
            f.setAccessible(true);
            ((GoogleMap.OnMapLongClickListener) f.get(map.mMap)).m(new LatLng(38.95, -76.55));
            ScreenTestSupport.idleUntil(() -> map.markerLocations.get(map.selectedMarker) != null);
            Location found = map.markerLocations.get(map.selectedMarker);
            assertNotNull("no place for the marker", found);
            assertEquals("Annapolis", found.getCity());
            assertEquals(38.95, found.getCenterLatitude(), 1e-6);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLayerResetForAPlaceWithNoCountryFetchesItsLayersAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenTestSupport.termsAccepted();
        // a place saved without a country
        Location place = new Location();
        place.setCity("Germantown");
        place.setState("MD");
        place.setCenter(39.17, -77.27);
        LocationManager.getInstance().saveLocation(place);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(Looper.getMainLooper()).idle();

        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            GIVMapsFragment map = openMapsTab(home, m -> m.layerList != null);
            assertNotNull("the Maps tab has no layers", map);
            GIVMapsFragment.LayerListForLocation first = map.layerList;

            EventGenerator.getInstance().post(new LayerResetEvent(null));
            ScreenTestSupport.idleUntil(() -> map.layerList != first);
            assertNotSame("the layers were not fetched again", first, map.layerList);
        }
    }

    /** Home's Maps tab, tapped in its tab bar; its map fragment once ready says it is. */
    private static GIVMapsFragment openMapsTab(HomeActivity home, Predicate<GIVMapsFragment> ready) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Screen_Slider_Fragment slider = (Screen_Slider_Fragment) home.getSupportFragmentManager().findFragmentByTag("screenslider");
        slider.tabMaps.performClick();
        GIVMapsFragment[] maps = new GIVMapsFragment[1];
        ScreenTestSupport.idleUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof GIVMapsFragment && ready.test((GIVMapsFragment) f)) {
                    maps[0] = (GIVMapsFragment) f;
                }
            }
            return maps[0] != null;
        });
        return maps[0];
    }

    /** The texts that a legend shows, in order. */
    private static List<String> labels(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
