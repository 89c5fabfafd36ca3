/*
 * Exposes a React Native module named "WBWeatherCamsSpotlightCard" with one method, which lets the
 * JavaScript spotlight card open the full weather cams listing screen.
 */
package com.aws.android.weatherCams;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightWeatherCamsViewController extends ReactContextBaseJavaModule {

    /**
     * JavaScript looks this module up by this name, so changing it breaks the calls from the card.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBWeatherCamsSpotlightCard";
    private static final String TAG = SpotlightWeatherCamsViewController.class.getSimpleName();

    public SpotlightWeatherCamsViewController(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return VIEW_CONTROLLER_NAME;
    }

    /**
     * Starts WeatherCamsActivity from whichever activity is current; if there is none, the call
     * does nothing.
     */
    @ReactMethod
    public void openWeatherCamsListingView() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "openWeatherCamsListingView");
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, WeatherCamsActivity.class);
        activity.startActivity(intent);
    }


}
