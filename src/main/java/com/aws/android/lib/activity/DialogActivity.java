package com.aws.android.lib.activity;

import android.app.Activity;
import android.os.Bundle;

import com.aws.android.lib.DeviceInfo;

/**
 * Just an Activity that provides onCreate logic common to all Dialogs
 */
public class DialogActivity extends Activity
{
    /**
     * Nook devices get the Holo light dialog theme; all others keep the theme from the manifest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (DeviceInfo.isNook())
        {
            setTheme(android.R.style.Theme_Holo_Light_Dialog);
        }
    }
}
