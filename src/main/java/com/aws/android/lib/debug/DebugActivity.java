/*
 * Debug screen with two controls: one button opens LogFileActivity to show the log, and a toggle
 * switches file logging on or off. The toggle's state is stored in default shared preferences
 * under prefs_enable_file_log and is also pushed to the logger at once. onCreate wires both
 * listeners and onDestroy removes them.
 */
package com.aws.android.lib.debug;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.aws.android.lib.R;
import com.aws.android.lib.device.LogImpl;

/**
 * Implements the debug activity to provide various debug only functions
 */

public class DebugActivity extends Activity
{
    Button showLogButton;
    ToggleButton enableLogFileButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug);
        
        showLogButton = (Button) findViewById(R.id.button_show_log);
        if (showLogButton != null)
        {
            showLogButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent(DebugActivity.this, LogFileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DebugActivity.this.startActivity(intent);
                }
            });
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        enableLogFileButton = (ToggleButton) findViewById(R.id.button_enable_log_file);
        if (enableLogFileButton != null)
        {
            // Starts from the saved preference, defaulting to off when nothing is stored yet.
            enableLogFileButton.setChecked(preferences.getBoolean(getString(R.string.prefs_enable_file_log), false));
            
            enableLogFileButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A ToggleButton flips its checked state before calling the click listener, so
                    // this is already the new state.
                    boolean enableFileLog = enableLogFileButton.isChecked();
                    
                    // save this in a shared preference so the setting is kept
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(DebugActivity.this.getString(R.string.prefs_enable_file_log), enableFileLog);
                    // commit writes synchronously, so the value is saved before the logger is
                    // switched.
                    editor.commit();

                    LogImpl.getLog().enableFileLog(enableFileLog);
                }
            });
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The anonymous listeners hold a reference to this activity; clearing them drops that link
        // from the buttons.
        if (showLogButton != null)
        {
            showLogButton.setOnClickListener(null);
        }
        
        if (enableLogFileButton != null)
        {
            enableLogFileButton.setOnClickListener(null);
        }
    }
}
