package com.aws.android.lib.em;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved-locations store under LocationManager, with the account service out of reach. */
// The plain Application: the store needs no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationDataAdapterTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(context);
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
    }

    private static Location place(String city, double lat, double lon, int index) {
        Location l = new Location();
        l.setCity(city);
        l.setState("MD");
        l.setCenter(lat, lon);
        l.setIndex(index);
        l.setAlertNotificationActive(true);
        return l;
    }

    @Test
    public void locationsAreSavedLocallyInDisplayOrderEditedAndRemoved() {
        Location second = LocationDataAdapter.saveLocation(context, place("Germantown", 39.17, -77.27, 2), true);
        Location first = LocationDataAdapter.saveLocation(context, place("Annapolis", 38.97, -76.49, 1), true);
        assertNotNull(second.getId());
        // the account service could not be reached: kept locally, with alerts off until synced
        assertFalse(LocationDataAdapter.getLocationById(context, first.getId()).isAlertNotificationActive());

        ArrayList<Location> all = LocationDataAdapter.getAllLocations(context);
        assertEquals(2, all.size());
        assertEquals("Annapolis", all.get(0).getCity());
        assertEquals("Germantown", all.get(1).getCity());

        second.setUsername("Home");
        LocationDataAdapter.updateLocationFromModel(context, second.getId(), second);
        Location edited = LocationDataAdapter.getLocationById(context, second.getId());
        assertEquals("Home", edited.getDisplayName());
        assertEquals(39.17, edited.getCenterLatitude(), 1e-9);

        assertEquals(1, LocationDataAdapter.deleteLocationRow(context, first));
        assertNull(LocationDataAdapter.getLocationById(context, first.getId()));
        assertEquals(1, LocationDataAdapter.getAllLocations(context).size());
    }
}
