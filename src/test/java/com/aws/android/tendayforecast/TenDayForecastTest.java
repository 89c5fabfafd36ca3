package com.aws.android.tendayforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.tendayforecast.model.ForecastExpandableListView;
import com.aws.android.tendayforecast.ui.TenDay_Forecast_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 10-day page: the forecast that its request fetches from the local weather data server fills
 * the page's list, one row a day under the header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class TenDayForecastTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theFetchedDaysFillTheList() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        // the page's content as its lazy inflation builds it (the page itself starts only inside the home screen)
        TenDay_Forecast_Fragment page = new TenDay_Forecast_Fragment();
        View content = LayoutInflater.from(activity).inflate(page.getLayoutResource(), host, true);
        page.onCreateViewAfterViewStubInflated(((ViewGroup) content).getChildAt(0), null);
        ForecastExpandableListView list = page.expandableListView;

        Location place = new Location();
        place.setId("home");
        place.setCenter(39.0, -77.0);
        DataManager.getManager().addRequest(new TenDayForecastDataRequest(page, place));
        ScreenTestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 1);

        assertNotNull(page.forecast);
        ForecastPeriod[] days = page.forecast.getForecastPeriods();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // the header, then each day
        assertEquals(days.length + 1, adapter.getGroupCount());
        // a later day shows its own high and low
        View row = adapter.getGroupView(3, false, null, list);
        ForecastPeriod third = days[2];
        assertEquals(WBUtils.formatTemperature(third.getHi(), false), ((TextView) row.findViewById(R.id.highTempTextView)).getText().toString());
        assertEquals(WBUtils.formatTemperature(third.getLow(), false), ((TextView) row.findViewById(R.id.lowTempTextView)).getText().toString());
    }
}
