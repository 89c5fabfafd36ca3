package com.aws.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.device.AndroidContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 4x2 home-screen widget draws the conditions that the widget data worker stored for its location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FourByTwoWidgetProviderTest {

    private Application app;
    private AppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(app);
        widgets = AppWidgetManager.getInstance(app);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void updateFillsTheWidgetWithItsLocationsConditions() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_onboarding_complete_sent", true).commit();
        int widgetId = shadowOf(widgets).createWidget(FourByTwoWidgetProvider.class, R.layout.weatherbug_widget_layout);
        WidgetPreferenceManager prefs = WidgetPreferenceManager.create(app, String.valueOf(widgetId));
        prefs.putString("key_location_lat", "42.36");
        prefs.putString("key_location_long", "-71.06");
        prefs.putString("key_city_name", "Boston, MA");
        prefs.putString("key_current_temperature", "72°");
        prefs.putString("key_temperature_high", "80°");
        prefs.putString("key_temperature_low", "61°");
        prefs.putString("key_humidity", "40%");

        new FourByTwoWidgetProvider().updateWidget(app, widgetId);

        View shown = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("Boston, MA", text(shown, R.id.weather_location_text_view));
        assertEquals("72°", text(shown, R.id.weather_temp_text));
        assertEquals("80° | 61°", text(shown, R.id.weather_temp_hi_low));
        assertEquals("40%", text(shown, R.id.weather_humidity_text_view));
        // No reading stored: a dash, not an empty field.
        assertEquals("--", text(shown, R.id.weather_wind_text_view));
    }

    @Test
    public void withoutALocationTheWidgetAsksForOne() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_onboarding_complete_sent", true).commit();
        int widgetId = shadowOf(widgets).createWidget(FourByTwoWidgetProvider.class, R.layout.weatherbug_widget_layout);

        new FourByTwoWidgetProvider().updateWidget(app, widgetId);

        assertEquals(app.getString(R.string.add_location_message),
                text(shadowOf(widgets).getViewFor(widgetId), R.id.weather_onboard_text_view));
    }
}
