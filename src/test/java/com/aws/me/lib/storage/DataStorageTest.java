package com.aws.me.lib.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.data.Location;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Saved locations kept in device storage across restarts, read back by both layers. */
// The plain Application: these classes need no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataStorageTest {

    @Before
    public void setUp() {
        AndroidContext.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    private static Location location(long id, String name, double lat, double lon) {
        Location l = new Location();
        l.setId(id);
        l.setLocationName(name);
        l.setCity(name);
        l.setState("MD");
        l.setZipCode("20878");
        l.setCenter(lat, lon);
        l.setUs(true);
        return l;
    }

    @Test
    public void savedLocationsSurviveARestartAndReadInTheNewLayer() {
        DataStorage saved = new DataStorage("SavedLocations");
        assertTrue(saved.saveLocation("2", location(2, "Germantown", 39.17, -77.27)));
        assertTrue(saved.saveLocation("1", location(1, "Annapolis", 38.97, -76.49)));
        assertFalse(saved.saveLocation("3", null));

        // a new instance reads what the old one wrote: the app was restarted
        DataStorage reopened = new DataStorage("SavedLocations");
        List<String> keys = new ArrayList<>();
        for (Enumeration e = reopened.keys(); e.hasMoreElements(); ) keys.add((String) e.nextElement());
        assertEquals(java.util.Arrays.asList("1", "2"), keys);
        Location back = reopened.loadLocation("2");
        assertEquals("Germantown", back.getLocationName());
        assertEquals(2, back.getId());
        assertEquals(39.17, back.getCenterLatitude(), 1e-9);
        assertEquals(-77.27, back.getCenterLongitude(), 1e-9);
        assertTrue(back.isUs());
        assertEquals("20878", back.getZipCode());

        com.aws.android.lib.data.Location inNewLayer =
                new com.aws.android.lib.storage.DataStorage("SavedLocations").getLocation("1");
        assertEquals("1", inNewLayer.getId());
        assertEquals("Annapolis", inNewLayer.getCity());
        assertEquals(-76.49, inNewLayer.getCenterLongitude(), 1e-9);

        assertTrue(reopened.remove("1"));
        assertNull(new DataStorage("SavedLocations").loadLocation("1"));
        reopened.reset();
        assertFalse(new DataStorage("SavedLocations").keys().hasMoreElements());
    }

    @Test
    public void emptyFieldsKeepTheirPlaceWhenSplit() {
        // every field ends with the delimiter: an empty field stays, nothing follows the last one
        org.junit.Assert.assertArrayEquals(new String[]{"a", "", "c"}, DataStorage.split("a||c|", '|'));
        org.junit.Assert.assertArrayEquals(new String[]{"a", "b"}, DataStorage.split("a|b", '|'));
    }
}
