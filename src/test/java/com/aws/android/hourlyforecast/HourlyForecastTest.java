package com.aws.android.hourlyforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.ExpandableListAdapter;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.Screen_Slider_Fragment;
import com.aws.android.hourlyforecast.model.OneDayWeather;
import com.aws.android.hourlyforecast.ui.Hourly_Fragment;
import com.aws.android.screens.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The hourly tab of Home: the three hourly requests that it makes for the place answer from the
 * local weather data server, and their hours fill the page's list,
 * one row an hour, with a strip of the days above it.
 */
@RunWith(RobolectricTestRunner.class)
public class HourlyForecastTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServer();
        ScreenTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theFetchedHoursFillTheList() throws Exception {
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) c.get().getSupportFragmentManager().findFragmentByTag("screenslider");
            slider.tabHourly.performClick();
            Hourly_Fragment page = (Hourly_Fragment) slider.fragments.get(Screen_Slider_Fragment.TAB_INDEX_HOURLY);
            ScreenTestSupport.idleUntil(() -> page.weatherView != null && page.weatherView.getForecastListView().getExpandableListAdapter() != null
                    && page.weatherView.getForecastListView().getExpandableListAdapter().getGroupCount() > 0
                    && page.forecasts.size() == 3);

            ExpandableListAdapter adapter = page.weatherView.getForecastListView().getExpandableListAdapter();
            assertEquals(3, page.forecasts.size());
            // each hour is a row (a group) of the list, from today on for the days that the long request covers
            int hours = page.weatherView.weatherChain.getHourCount();
            assertTrue("hours listed: " + hours, hours > 24);
            assertTrue(adapter.getGroupCount() >= hours);
            assertTrue(page.weatherView.weatherChain.getDayCount() >= 2);

            // a day of the list goes into a Bundle, through a parcel, and comes back with its hours
            OneDayWeather day = page.weatherView.weatherChain.getDays().get(0);
            Bundle out = new Bundle();
            out.putSerializable("day", day);
            Parcel parcel = Parcel.obtain();
            out.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle in = parcel.readBundle(OneDayWeather.class.getClassLoader());
            assertEquals(day.getForecastCount(), ((OneDayWeather) in.getSerializable("day")).getForecastCount());
        }
    }
}
