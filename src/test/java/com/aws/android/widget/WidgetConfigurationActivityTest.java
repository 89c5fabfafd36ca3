package com.aws.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.workers.WorkerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher opens the configuration for a new 3x1 widget; the place picked there is kept for
 * the widget, and the data job that it schedules draws that place's conditions on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class WidgetConfigurationActivityTest {

    private WorkerTestSupport.App app;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WorkerTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("tncAccepted", true).putBoolean("privacyPolicyAccepted", true).commit();
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    @Test
    public void thePickedPlaceIsShownOnTheWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        Intent configure = WorkerTestSupport.bindWidget(app, 51, WidgetProvider.class);
        Location office = new Location();
        office.setId("office");
        office.setCenter(39.14, -77.2);
        office.setCity("Gaithersburg");
        office.setUsername("Office");
        LocationDataAdapter.addLocation(app, office);

        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);

        // The launcher keeps the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(51, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The system runs the widget data job that the configuration scheduled.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(new ComponentName(app, WidgetDataService.class), job.getService());
        WidgetDataService service = Robolectric.setupService(WidgetDataService.class);
        service.onStartJob(WorkerTestSupport.jobParameters(job));

        View shown = WorkerTestSupport.await(() -> {
            View v = shadowOf(widgets).getViewFor(51);
            return v != null && v.findViewById(R.id.weather_temp_text) != null
                    && ((TextView) v.findViewById(R.id.weather_temp_text)).getText().toString().matches("-?\\d+°.*") ? v : null;
        });
        // The place just added is the current one, which the widget names by its address.
        assertEquals("Gaithersburg", ((TextView) shown.findViewById(R.id.weather_location_text_view)).getText().toString());
    }

    @Test
    public void thePhonesOwnPlaceIsListedByItsName() throws Exception {
        WorkerTestSupport.myLocationAt(app, 47.61, -122.33);
        Intent configure = WorkerTestSupport.bindWidget(app, 52, WidgetProvider.class);
        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // as Home names it
        assertEquals("Seattle, WA", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }
}
