package com.aws.android.hourlyforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.request.weather.HourlyForecastDataRequest;
import com.aws.android.hourlyforecast.ui.Hourly_Fragment;
import com.aws.android.screens.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The hourly page: the three hourly requests that it makes for a place answer from the local
 * weather data server, and their hours fill the page's list, grouped by day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class HourlyForecastTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theFetchedHoursFillTheList() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        // the page joins its host; its content as its lazy inflation builds it (the page starts only inside the home screen)
        Hourly_Fragment page = new Hourly_Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "hourly").commitNow();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        View content = LayoutInflater.from(activity).inflate(page.getLayoutResource(), host, false);
        host.addView(content);
        page.onCreateViewAfterViewStubInflated(content, null);

        Location place = new Location();
        place.setId("home");
        place.setCenter(39.0, -77.0);
        // as the page asks for its location's hours
        DataManager.getManager().addRequest(HourlyForecastDataRequest.createLongRangeRequest(page, place));
        DataManager.getManager().addRequest(HourlyForecastDataRequest.createShortRangeRequest(page, place));
        DataManager.getManager().addRequest(HourlyForecastDataRequest.createDefaultRequest(page, place));
        ScreenTestSupport.idleUntil(() -> page.weatherView.getForecastListView().getExpandableListAdapter() != null
                && page.weatherView.getForecastListView().getExpandableListAdapter().getGroupCount() > 0
                && page.forecasts.size() == 3);

        ExpandableListAdapter adapter = page.weatherView.getForecastListView().getExpandableListAdapter();
        assertEquals(3, page.forecasts.size());
        int hours = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            hours += adapter.getChildrenCount(group);
        }
        assertTrue("hours listed: " + hours, hours > 24);
        assertTrue(page.weatherView.weatherChain.getDayCount() >= 2);
    }
}
