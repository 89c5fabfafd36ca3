package com.aws.android.pollen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.facebook.react.bridge.ReactApplicationContext;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pollen detail screen starts for the current place, and its view-controller module hides and shows its location bar as the JavaScript side asks. */
@RunWith(RobolectricTestRunner.class)
public class PollenScreenTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
        Location place = new Location();
        place.setCity("Annapolis");
        place.setState("MD");
        place.setCountry("US");
        place.setUs(true);
        place.setCenter(38.97, -76.49);
        LocationManager.getInstance().saveCurrentLocationId(LocationManager.getInstance().saveLocation3(place).getId());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void viewControllerHidesAndShowsTheLocationBar() {
        PollenActivity screen = Robolectric.buildActivity(PollenActivity.class).setup().get();
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        react.onHostResume(screen);
        PollenViewController controller = new PollenViewController(react);
        controller.hideLocationBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSupportActionBar().isShowing());
        controller.unhideLocationBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportActionBar().isShowing());
    }
}
