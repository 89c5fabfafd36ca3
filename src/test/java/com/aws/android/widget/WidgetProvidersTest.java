package com.aws.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.aws.android.elite.R;
import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.workers.WorkerTestSupport;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each home-screen widget, added through the launcher's flow with a saved place chosen on the
 * configure screen, shows that place's conditions: the widget data worker fetches them from the
 * weather data server, stores them and sends the update that the provider draws; the widget's
 * refresh button runs it again, and its settings button lets another place be picked. (One test:
 * the worker's threads outlive a test method.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class WidgetProvidersTest {

    private WorkerTestSupport.App app;
    private AppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUpOnOneThread(app);
        WorkerTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_onboarding_complete_sent", true)
                .putBoolean("tncAccepted", true).putBoolean("privacyPolicyAccepted", true).commit();
        widgets = AppWidgetManager.getInstance(app);
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachWidgetShowsItsChosenPlacesConditions() throws Exception {
        // Two saved places in the same time zone, far apart in latitude: Quito is warmer than
        // Iqaluit at any time of year.
        String[] cities = {"Quito", "Iqaluit"};
        WorkerTestSupport.savePlace(app, "quito", -0.2, -78.5, cities[0]);
        WorkerTestSupport.savePlace(app, "iqaluit", 63.7, -68.5, cities[1]);
        List<Class<? extends BaseWidgetProvider>> providers = Arrays.asList(FourByTwoWidgetProvider.class,
                OneByOnewidgetProvider.class, TwoByOneWidgetProvider.class, TwoByTwoWidgetProvider.class, WidgetProvider.class);
        // Two widgets of each provider, the first showing the first place, the second the other.
        for (int i = 0; i < 2 * providers.size(); i++) {
            WorkerTestSupport.addWidget(app, 41 + i, providers.get(i / 2), i % 2);
        }

        int[] lowest = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] highest = {Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int i = 0; i < 2 * providers.size(); i++) {
            int widgetId = 41 + i;
            View shown = WorkerTestSupport.await(() -> {
                View v = shadowOf(widgets).getViewFor(widgetId);
                return v != null && v.findViewById(R.id.weather_temp_text) != null
                        && text(v, R.id.weather_temp_text).matches("-?\\d+°")
                        && !text(v, R.id.weather_decs_range_text_view).isEmpty() ? v : null;
            });
            String name = providers.get(i / 2).getSimpleName() + " " + widgetId;
            assertEquals(name, cities[i % 2], text(shown, R.id.weather_location_text_view));
            int temperature = Integer.parseInt(text(shown, R.id.weather_temp_text).replace("°", ""));
            lowest[i % 2] = Math.min(lowest[i % 2], temperature);
            highest[i % 2] = Math.max(highest[i % 2], temperature);

            // Its refresh button runs the widget's data work once more.
            WorkerTestSupport.drainWork();
            int runs = WorkerTestSupport.widgetDataWork(app, widgetId).size();
            shown.findViewById(R.id.imageView_refresh).performClick();
            WorkerTestSupport.await(() -> WorkerTestSupport.widgetDataWork(app, widgetId).size() > runs ? true : null);
        }
        assertTrue(lowest[0] + " " + highest[1], lowest[0] > highest[1]);

        // The first widget's settings button opens its configure screen again; the place picked
        // there takes the place of the first one.
        shadowOf(widgets).getViewFor(41).findViewById(R.id.config_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        WidgetConfigurationActivity screen = Robolectric.buildActivity(WidgetConfigurationActivity.class, settings).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(1);
        WorkerTestSupport.await(() -> {
            View v = shadowOf(widgets).getViewFor(41);
            return cities[1].equals(text(v, R.id.weather_location_text_view))
                    && text(v, R.id.weather_temp_text).matches("-?\\d+°")
                    && Integer.parseInt(text(v, R.id.weather_temp_text).replace("°", "")) < lowest[0] ? v : null;
        });
        assertEquals(1, DatabaseManager.getInstance(app).getAllWidgets().subscribeOn(Schedulers.io()).blockingGet()
                .stream().filter(row -> row.getWidgetId() == 41).count());
    }
}
