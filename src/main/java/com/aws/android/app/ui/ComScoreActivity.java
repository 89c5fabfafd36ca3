/*
 * Sets the screen orientation rule for activities built on it: phones are held to sensor portrait
 * unless a subclass sets mRequestPhoneOrientation, and other devices follow the full sensor.
 */
package com.aws.android.app.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.lib.DeviceInfo;

public abstract class ComScoreActivity extends AppCompatActivity
{

    private static final String TAG = ComScoreActivity.class.getSimpleName();

    // when set, a phone is not locked to portrait orientation
    public boolean mRequestPhoneOrientation = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        try
        {
            getWindow().getDecorView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        try
        {
            // The flag is read here, so a subclass must set it before this onCreate runs, for
            // example in its own onCreate before calling super.
            if (!mRequestPhoneOrientation && DeviceInfo.isPhone(this))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
        catch (Exception ex)
        {
        }
    }
}
