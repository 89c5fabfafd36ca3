package com.aws.android.workers;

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

/**
 * After an upgrade from a version whose widgets had to move to the database, unlocking the phone
 * still syncs the stored widgets when the old widget store holds none. (One test: the worker's
 * threads and the providers' screen receivers outlive a test method.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class SyncAllWidgetsAfterUpgradeTest {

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

    @Test
    public void userPresentAfterAnUpgradeSyncsTheStoredWidgets() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        WorkerTestSupport.savePlace(app, "cabin", 44.26, -72.58, "Montpelier");
        WorkerTestSupport.addWidget(app, 71, FourByTwoWidgetProvider.class, 0);
        WorkerTestSupport.await(() -> {
            View v = shadowOf(widgets).getViewFor(71);
            return v != null && v.findViewById(R.id.weather_temp_text) != null
                    && ((TextView) v.findViewById(R.id.weather_temp_text)).getText().toString().matches("-?\\d+°") ? v : null;
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(app.getString(R.string.prefs_version_code_upgraded_from), 2105000100L).commit();
        WorkerTestSupport.drainWork();
        int runs = WorkerTestSupport.widgetDataWork(app, 71).size();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));

        // The widget gets its data work again.
        WorkerTestSupport.await(() -> WorkerTestSupport.widgetDataWork(app, 71).size() > runs ? true : null);
    }
}
