/*
 * Shows the app's private log file in a TextView and lets the user delete it. readLog reads the
 * file named by logFileName into one string, onCreate shows it, and the clear button deletes that
 * same file and then re-reads it, so the view becomes empty.
 */
package com.aws.android.lib.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aws.android.lib.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Implements the activity that shows the log file in a TextView.
 */

public class LogFileActivity extends Activity
{
    TextView logTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_file);
        
        logTextView = (TextView) findViewById(R.id.LogTextView);
        logTextView.setText(readLog());
        
        Button clearLogButton = (Button) findViewById(R.id.button_clear_log);
        clearLogButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // deleteFile and openFileInput both resolve logFileName in this app's private
                // files directory.
                LogFileActivity.this.deleteFile(logFileName);
                
                // since we just deleted the log, repopulate the log view
                logTextView.setText(readLog());
            }
        });
            
    }
    
    /**
     * Returns the log's lines, or an empty string if the file is missing or unreadable.
     */
    private String readLog()
    {
        StringBuffer log = new StringBuffer();
        BufferedReader in = null;
        try
        {
            FileInputStream fis = openFileInput(logFileName);
            in =new BufferedReader(new InputStreamReader(fis));

            String line;
            while ((line = in.readLine()) != null)
            {
                // Each line gets a single newline appended, so the returned text ends with a
                // newline whenever any line was read.
                log.append(line).append('\n');
            }
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            try { in.close(); } catch (Exception e) {}
        }
        
        return log.toString();
    }
    
    
    private static String logFileName = "aws.log";
}
