package com.aws.android.wallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.ListPreference;

import com.aws.android.lib.R;
import com.aws.android.lib.device.AndroidContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live wallpaper's settings keep the choice and show it under each setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapWallpaperPreferencesActivityTest {

    @Test
    public void aChosenBrightnessIsShownInItsSummary() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(app);
        MapWallpaperPreferencesActivity activity = Robolectric.buildActivity(MapWallpaperPreferencesActivity.class).setup().get();
        ListPreference brightness = (ListPreference) activity.findPreference(app.getString(R.string.prefs_wallpaper_brightness_key));

        brightness.setValue(brightness.getEntryValues()[0].toString());

        assertEquals(app.getString(R.string.prefs_ongoing_update_summary) + " " + brightness.getEntries()[0],
                brightness.getSummary().toString());
    }
}
