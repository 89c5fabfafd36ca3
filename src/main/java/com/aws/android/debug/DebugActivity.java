/*
 * Debug screen loaded from the debug layout: the show-log button goes to ShowLogListener, and a
 * toggle shows and changes the file-logging setting kept in the default shared preferences.
 */
package com.aws.android.debug;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ToggleButton;

import com.aws.android.elite.R;

import unnamed.ShowLogListener;
import unnamed.LogToggleListener;

/**
 * 
 * Debug screen: opens the log and toggles logging to a file
 *
 */
public class DebugActivity
    extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug);

        final Button okButton = (Button) findViewById(R.id.button_show_log);
        okButton.setOnClickListener(new ShowLogListener(this));

        final SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(this);
        final ToggleButton enableLogFileButton = (ToggleButton) findViewById(R.id.button_enable_log_file);
        // The toggle starts from the stored prefs_enable_file_log value, or false if it was never
        // stored. LogToggleListener gets the same button and preferences, so it can write the new
        // state on click.
        final boolean checked = sharedPreferences.getBoolean(getString(R.string.prefs_enable_file_log), false);
        enableLogFileButton.setChecked(checked);

        enableLogFileButton.setOnClickListener(new LogToggleListener(this, enableLogFileButton, sharedPreferences));
    }

}
