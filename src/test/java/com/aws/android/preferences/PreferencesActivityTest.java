package com.aws.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.location.EnableMyLocationActivity;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screen: a unit chosen there is the unit that the other screens and requests read. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void chosenUnitIsKeptForTheOtherScreens() {
        try (ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class).setup()) {
            Preferences_Fragment settings = (Preferences_Fragment) c.get().getFragmentManager().findFragmentById(R.id.fragment_container);
            ListPreference temperature = settings.temperatureUnitPreference;
            String celsius = c.get().getString(R.string.temperature_unit_celsius);
            // as the list dialog does on a pick
            assertTrue(temperature.getOnPreferenceChangeListener().onPreferenceChange(temperature, celsius));
            temperature.setValue(celsius);
            assertEquals(celsius, temperature.getSummary());

            c.pause();
            PreferencesManager pm = PreferencesManager.getInstance();
            assertEquals(celsius, pm.getTemperatureUnit());
            assertEquals("Celsius", pm.getTemperatureUnitType());
        }
    }

    @Test
    public void myLocationTurnedAfterComingBackOpensItsSetUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        try (ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class).setup()) {
            // the user leaves the settings for a moment and comes back
            c.pause().resume();
            Preferences_Fragment settings = (Preferences_Fragment) c.get().getFragmentManager().findFragmentById(R.id.fragment_container);
            CheckBoxPreference myLocation = settings.useMyLocationPreference;
            boolean turned = !myLocation.isChecked();
            assertTrue(myLocation.getOnPreferenceChangeListener().onPreferenceChange(myLocation, turned));
            myLocation.setChecked(turned);
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertNotNull("the my-location set-up did not open", next);
            assertEquals(EnableMyLocationActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
