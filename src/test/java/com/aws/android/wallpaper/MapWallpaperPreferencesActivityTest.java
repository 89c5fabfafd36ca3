package com.aws.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
    public void aChosenBrightnessIsKeptAndShownInItsSummary() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(app);
        String key = app.getString(R.string.prefs_wallpaper_brightness_key);
        MapWallpaperPreferencesActivity activity = Robolectric.buildActivity(MapWallpaperPreferencesActivity.class).setup().get();
        ListView settings = activity.getListView();
        ListPreference brightness = (ListPreference) activity.findPreference(key);
        int row = 0;
        while (settings.getAdapter().getItem(row) != brightness) {
            row++;
        }
        String current = app.getString(R.string.prefs_ongoing_update_summary) + " ";
        // Nothing chosen yet: the default brightness, which is one of the choices.
        assertEquals(current + "Below 70 percent", summaryShownAt(settings, row));

        // The user taps the setting and, once its dialog shows, picks "Below 30 percent".
        shadowOf(settings).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) brightness.getDialog()).getListView();
        int choice = 0;
        while (!"Below 30 percent".equals(choices.getAdapter().getItem(choice).toString())) {
            choice++;
        }
        shadowOf(choices).performItemClick(choice);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("30", PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
        assertEquals(current + "Below 30 percent", summaryShownAt(settings, row));
        // Opened again, the screen shows the kept choice.
        settings = Robolectric.buildActivity(MapWallpaperPreferencesActivity.class).setup().get().getListView();
        assertEquals(current + "Below 30 percent", summaryShownAt(settings, row));
    }

    /** The summary line of the settings list's row, as the list draws it. */
    private static String summaryShownAt(ListView settings, int row) {
        View shown = settings.getAdapter().getView(row, null, settings);
        return ((TextView) shown.findViewById(android.R.id.summary)).getText().toString();
    }
}
