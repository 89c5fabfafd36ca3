package com.aws.android.lib.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aws.android.lib.R;
import com.aws.android.lib.device.Debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The debug screen opens the log viewer, which shows the lines that the app's debug traces wrote. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Test
    public void debugScreenOpensTheLogWithItsLinesAndTogglesTheFileLog() {
        // with debugging on, the app's traces go to its log file
        Debug.getInstance().enableDebug(true);
        DebugHelper.writeLog(RuntimeEnvironment.getApplication(), "LocationManager", "saveLocation Germantown");
        DebugHelper.log(RuntimeEnvironment.getApplication(), "SpriteApplication", "Scheduling periodic update.");

        try (ActivityController<DebugActivity> c = Robolectric.buildActivity(DebugActivity.class).setup()) {
            DebugActivity debug = c.get();
            ToggleButton fileLog = debug.findViewById(R.id.button_enable_log_file);
            fileLog.performClick();
            assertTrue(PreferenceManager.getDefaultSharedPreferences(debug)
                    .getBoolean(debug.getString(R.string.prefs_enable_file_log), false));

            debug.findViewById(R.id.button_show_log).performClick();
            Intent shown = shadowOf(debug).getNextStartedActivity();
            assertEquals(LogFileActivity.class.getName(), shown.getComponent().getClassName());

            try (ActivityController<LogFileActivity> l = Robolectric.buildActivity(LogFileActivity.class, shown).setup()) {
                TextView log = l.get().findViewById(R.id.LogTextView);
                String[] lines = log.getText().toString().split("\n");
                assertEquals(2, lines.length);
                assertTrue(lines[0].endsWith("LocationManager saveLocation Germantown"));
                assertTrue(lines[1].endsWith("SpriteApplication Scheduling periodic update."));

                // clearing deletes the file and empties the view
                l.get().findViewById(R.id.button_clear_log).performClick();
                assertEquals("", log.getText().toString());
            }
        }
    }
}
