package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.screens.ScreenTestSupport;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cameras screen (SpotlightBaseActivity with CamerasFragment) shows the weather and traffic cameras that the local server lists near the current place. */
@RunWith(RobolectricTestRunner.class)
public class CamerasScreenTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(server));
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
    public void camerasScreenShowsTheCamerasNearThePlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", CamerasFragment.class.getName());
        Activity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.cameraCount);
        TextView trafficCount = screen.findViewById(R.id.traffic_cameraCount);
        ScreenTestSupport.idleUntil(() -> count.getText().length() > 0 && trafficCount.getText().length() > 0);
        assertTrue(count.getText().toString(), count.getText().toString().matches("1/[1-9][0-9]*"));
        assertTrue(trafficCount.getText().toString(), trafficCount.getText().toString().matches("1/[1-9][0-9]*"));
        assertTrue(((TextView) screen.findViewById(R.id.cameraName)).getText().length() > 0);
    }
}
