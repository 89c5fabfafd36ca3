package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;


import com.aws.android.elite.R;
import com.aws.android.widget.FourByTwoWidgetProvider;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Unlocking the phone syncs every widget on the home screen (its stored row): each gets its data work again; a deleted one does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class SyncAllWidgetsWorkerTest {

    private WorkerTestSupport.App app;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUpOnOneThread(app);
        WorkerTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_onboarding_complete_sent", true).commit();
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void userPresentSyncsTheStoredWidgets() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        String[] cities = {"Montpelier", "Burlington"};
        WorkerTestSupport.savePlace(app, "cabin", 44.26, -72.58, cities[0]);
        WorkerTestSupport.savePlace(app, "camp", 44.48, -73.21, cities[1]);
        for (int i = 0; i < 2; i++) {
            WorkerTestSupport.addWidget(app, 61 + i, FourByTwoWidgetProvider.class, i);
        }
        for (int i = 0; i < 2; i++) {
            int widgetId = 61 + i;
            View shown = WorkerTestSupport.await(() -> {
                View v = shadowOf(widgets).getViewFor(widgetId);
                return v != null && v.findViewById(R.id.weather_temp_text) != null
                        && text(v, R.id.weather_temp_text).matches("-?\\d+°") ? v : null;
            });
            assertEquals(cities[i], text(shown, R.id.weather_location_text_view));
        }
        // Widget 61 is taken off the home screen; its row goes on Room's thread.
        WorkerTestSupport.deleteWidget(app, 61, FourByTwoWidgetProvider.class);
        WorkerTestSupport.drainWork();
        int deletedRuns = WorkerTestSupport.widgetDataWork(app, 61).size();
        int keptRuns = WorkerTestSupport.widgetDataWork(app, 62).size();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));

        // The widget left on the home screen gets its data work again; the deleted one does not.
        WorkerTestSupport.await(() -> WorkerTestSupport.widgetDataWork(app, 62).size() > keptRuns ? true : null);
        WorkerTestSupport.drainWork();
        assertEquals(deletedRuns, WorkerTestSupport.widgetDataWork(app, 61).size());
        assertEquals(cities[1], text(shadowOf(widgets).getViewFor(62), R.id.weather_location_text_view));
    }
}
