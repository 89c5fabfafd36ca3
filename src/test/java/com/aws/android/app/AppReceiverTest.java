package com.aws.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A widget's tap reaches Home through AppReceiver, with the widget's place made the current one. */
@RunWith(RobolectricTestRunner.class)
public class AppReceiverTest {

    @Test
    public void widgetTapOpensHomeOnItsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location place = new Location();
        place.setCity("Rockville");
        place.setState("MD");
        place.setCountry("US");
        place.setCenter(39.08, -77.15);
        Location saved = LocationManager.getInstance().saveLocation(place);
        long rowId = LocationManager.getInstance().getLocationById(saved.getId()).getRowId();

        Intent tap = new Intent("com.aws.action.elite.START_HOME_ACTIVITY_FROM_WIDGET");
        tap.putExtra(app.getString(R.string.requested_location_key), rowId);
        tap.putExtra("targetView", "hourly");
        new AppReceiver().onReceive(app, tap);
        Intent home = null;
        for (int i = 0; i < 100 && (home = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(rowId, home.getLongExtra(app.getString(R.string.requested_location_key), -1));
        assertEquals("hourly", home.getStringExtra("targetView"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(rowId, LocationManager.getInstance().getCurrentLocation().getRowId());
    }
}
