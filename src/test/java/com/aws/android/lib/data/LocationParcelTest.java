package com.aws.android.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Saved locations travel between the location screens in intents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationParcelTest {

    @Test
    public void aLocationPassedInAnIntentKeepsItsPlaceAndSettings() {
        Location home = new Location(new Point(39.17, -77.27));
        home.setId("home");
        home.setRowId(4);
        home.setCity("Germantown");
        home.setStateAbbr("MD");
        home.setUs(true);
        home.setStationId("GTWN");
        home.setDist(2.5);
        home.setAlertNotificationActive(false);

        Intent intent = new Intent().putExtra("location", home);
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        read.setClassLoader(Location.class.getClassLoader());
        Location back = read.getParcelable("location");

        assertEquals(home, back);
        assertEquals(39.17, back.getCenterLatitude(), 0);
        assertEquals(-77.27, back.getCenterLongitude(), 0);
        assertEquals(4, back.getRowId());
        assertEquals("Germantown, MD", back.getDisplayName());
        assertEquals("GTWN", back.getStationId());
        assertEquals(2.5, back.getDist(), 0);
        assertFalse(back.isAlertNotificationActive());
        parcel.recycle();
    }
}
