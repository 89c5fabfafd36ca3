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

/** Unlocking the phone syncs every stored widget: each gets its data work, and shows its place's conditions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class SyncAllWidgetsWorkerTest {

    private WorkerTestSupport.App app;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WorkerTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_onboarding_complete_sent", true).commit();
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    @Test
    public void userPresentSyncsTheStoredWidgets() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        WorkerTestSupport.savePlace(app, "cabin", 44.26, -72.58, "Montpelier");
        WorkerTestSupport.placeWidget(app, 61, FourByTwoWidgetProvider.class, "cabin");
        // The first widget of the provider listens for the screen.
        new FourByTwoWidgetProvider().onEnabled(app);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));

        View shown = WorkerTestSupport.await(() -> {
            View v = shadowOf(widgets).getViewFor(61);
            return v != null && v.findViewById(R.id.weather_temp_text) != null
                    && ((TextView) v.findViewById(R.id.weather_temp_text)).getText().toString().matches("-?\\d+°") ? v : null;
        });
        assertEquals("Montpelier", ((TextView) shown.findViewById(R.id.weather_location_text_view)).getText().toString());
    }
}
