package com.aws.android.maps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.screens.ScreenTestSupport;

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
@Config(application = ScreenTestSupport.LocationsApp.class)
public class EmbeddedMapTest {

    private Location annapolis;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServerWithAccounts();
        annapolis = ScreenTestSupport.annapolis();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServerWithAccounts();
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
