/*
 * Native module registered with React Native as ENAQISpotlightCard that lets JavaScript open the
 * AirQualityActivity screen on top of the activity that is currently in front.
 */
package com.aws.android.aqi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightAirQualityViewController extends ReactContextBaseJavaModule {

    private static final String TAG = SpotlightAirQualityViewController.class.getSimpleName();

    public SpotlightAirQualityViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ENAQISpotlightCard";
    }

    @ReactMethod
    public void openAirQualityView() {
        // The trace is written with android.util.Log but is gated by LogImpl's debug flag, so it
        // is skipped whenever that flag is off.
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "OpenAirQualityView");
        }
        // getCurrentActivity() may return null when no activity is in front, and then nothing
        // is opened.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The intent is built from the foreground activity, so the new screen starts in that
        // activity's task.
        final Intent intent = new Intent(activity, AirQualityActivity.class);
        activity.startActivity(intent);
    }
}
