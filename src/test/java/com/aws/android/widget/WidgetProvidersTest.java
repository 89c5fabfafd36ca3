package com.aws.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.workers.WorkerTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each home-screen widget, bound to a saved place, shows that place's conditions: its refresh runs
 * the widget data worker, which fetches them from the weather data server, stores them and sends
 * the update that the provider draws. (One test: the worker's threads outlive a test method.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class WidgetProvidersTest {

    private WorkerTestSupport.App app;
    private AppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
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
    public void eachWidgetShowsItsPlacesConditions() throws Exception {
        List<Class<? extends BaseWidgetProvider>> providers = Arrays.asList(FourByTwoWidgetProvider.class,
                OneByOnewidgetProvider.class, TwoByOneWidgetProvider.class, TwoByTwoWidgetProvider.class, WidgetProvider.class);
        for (int i = 0; i < providers.size(); i++) {
            int widgetId = 41 + i;
            // The launcher binds the widget to its provider.
            // The configuration saved a place for it.
            WorkerTestSupport.savePlace(app, "place-" + widgetId, 39.14, -77.2, "Gaithersburg " + widgetId);
            WorkerTestSupport.placeWidget(app, widgetId, providers.get(i), "place-" + widgetId);

            providers.get(i).newInstance().refreshWidgetData(app, widgetId, true);
        }

        for (int i = 0; i < providers.size(); i++) {
            int widgetId = 41 + i;
            View shown = WorkerTestSupport.await(() -> {
                View v = shadowOf(widgets).getViewFor(widgetId);
                return v != null && v.findViewById(R.id.weather_temp_text) != null
                        && text(v, R.id.weather_temp_text).matches("-?\\d+°")
                        && !text(v, R.id.weather_decs_range_text_view).isEmpty() ? v : null;
            });
            assertEquals(providers.get(i).getSimpleName(), "Gaithersburg " + widgetId, text(shown, R.id.weather_location_text_view));
        }
    }
}
