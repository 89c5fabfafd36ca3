package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aws.android.elite.R;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.view.views.NavigationBarExpandableList;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home after the first run: the drawer and the four tabs of the pager. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // the services the screens call, on this machine
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void homeOpensWithDrawerAndFourTabs() {
        ScreenTestSupport.returningUser();

        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            // nothing routes a returning user away from Home
            assertNull(shadowOf(home).getNextStartedActivity());

            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            assertNotNull(drawer);
            NavigationBarExpandableList menu = home.findViewById(R.id.navigation_drawer_expandable_list);
            assertNotNull(menu);

            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) home.getSupportFragmentManager().findFragmentByTag("screenslider");
            assertEquals(4, slider.adapter.getCount());
            assertEquals(home.getString(R.string.tab_now), slider.tabNow.getText().toString());
            assertEquals(home.getString(R.string.tab_hourly), slider.tabHourly.getText().toString());
            assertEquals(home.getString(R.string.tab_ten_day), slider.tabTenDays.getText().toString());
            assertEquals(home.getString(R.string.tab_maps), slider.tabMaps.getText().toString());

            // a tap on the Maps tab turns the pager to it
            slider.tabMaps.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, slider.getCurrentIndex());
        }
    }
}
