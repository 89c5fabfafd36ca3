/*
 * Reads the app-private log file and shows its text in a TextView, with a clear button wired to
 * ClearLogListener. The static getters let that listener and other code reach the file name and
 * reread the text through a given screen.
 */
package com.aws.android.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.aws.android.elite.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import unnamed.ClearLogListener;

/**
 * 
 * Reads log file and displays it using a TextView
 *
 */
public class LogFileActivity
    extends Activity
{

    private static String logFileName = "aws.log";
    public TextView logView;

    public static String getLogFileName() {
        return logFileName;
    }

    public static String getLogText(final LogFileActivity screen) {
        return screen.readLogFile();
    }

    private String readLogFile() {
        StringBuffer log = new StringBuffer();
        BufferedReader reader = null;

        try {
            final FileInputStream fis = openFileInput(logFileName);
            reader = new BufferedReader(new InputStreamReader(fis));
            String temp = null;

            // readLine strips line endings and nothing is added between lines, so lines a, b and c
            // come back as abc.
            while ((temp = reader.readLine()) != null) {
                log.append(temp);
            }
        }
        catch (Exception e) {

        }
        finally {
            // reader is still null when openFileInput fails, so close throws and this catch
            // absorbs it. Any read failure returns whatever text was gathered so far, possibly
            // empty.
            try {
                reader.close();
            }
            catch (Exception e) {
            }
        }

        return log.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_file);
        this.logView = (TextView) findViewById(R.id.LogTextView);
        logView.setText(readLogFile());

        final Button clearButton = (Button) findViewById(R.id.button_clear_log);
        clearButton.setOnClickListener(new ClearLogListener(this));
    }

}
