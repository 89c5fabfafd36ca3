package com.aws.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;


import com.aws.android.elite.R;
import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.workers.WorkerTestSupport;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A widget taken off the home screen leaves no stored place or settings behind; another widget keeps its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class WidgetDeletionTest {

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    @Test
    public void aDeletedWidgetsRowAndSettingsGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WorkerTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("tncAccepted", true).putBoolean("privacyPolicyAccepted", true).commit();
        WorkerTestSupport.savePlace(app, "harbor", 41.49, -71.31, "Newport");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        for (int id : new int[]{72, 73, 172}) {
            WorkerTestSupport.addWidget(app, id, TwoByTwoWidgetProvider.class, 0);
            // Shown once the widget data work has read the widget's row.
            WorkerTestSupport.await(() -> {
                View v = shadowOf(widgets).getViewFor(id);
                return v != null && v.findViewById(R.id.weather_location_text_view) != null
                        && "Newport".equals(((TextView) v.findViewById(R.id.weather_location_text_view)).getText().toString()) ? v : null;
            });
        }

        WorkerTestSupport.deleteWidget(app, 72, TwoByTwoWidgetProvider.class);
        DatabaseManager db = DatabaseManager.getInstance(app);
        // The settings that the configure screen saved for the widget go with it.
        assertFalse(WidgetPreferenceManager.create(app, "72").getBoolean("key_configuration_done", false));
        assertEquals("harbor", db.getWidget(73).subscribeOn(Schedulers.io()).blockingGet().getLocationId());
        assertTrue(WidgetPreferenceManager.create(app, "73").getBoolean("key_configuration_done", false));
        // Widget 172's keys end in "72" too; they stay.
        assertEquals("harbor", db.getWidget(172).subscribeOn(Schedulers.io()).blockingGet().getLocationId());
        assertTrue(WidgetPreferenceManager.create(app, "172").getBoolean("key_configuration_done", false));
    }
}
