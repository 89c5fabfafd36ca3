/*
 * Exposes a React Native module named "WBWeatherCamsListingViewController" that forwards the
 * listing screen's JavaScript calls to the current activity. Each method logs at debug level and
 * then calls the matching WeatherCamsReactNativeInterface method only if the current activity
 * implements that interface; otherwise, including when there is no current activity, the call is
 * silently dropped. WeatherCamsActivity then posts most of the view work to its own handler, so
 * these methods return before any change is visible.
 */
package com.aws.android.weatherCams;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WeatherCamsViewController extends ReactContextBaseJavaModule {

    private static final String VIEW_CONTROLLER_NAME = "WBWeatherCamsListingViewController";
    private static final String TAG = WeatherCamsViewController.class.getSimpleName();

    public WeatherCamsViewController(ReactApplicationContext context) {
       super(context);
    }

    @Override
    public String getName() {
        return VIEW_CONTROLLER_NAME;
    }
    @ReactMethod
    public void enableFullScreen(boolean enable) {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "enableFullScreen called");
        final Activity activity = getCurrentActivity();
        // instanceof is false for null, so a missing activity needs no separate check.
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).enableFullScreen(enable);
        }
    }

    @ReactMethod
    public void refreshAd() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "refreshAd called");
        final Activity activity = getCurrentActivity();
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).refreshAd();
        }
    }

    @ReactMethod
    public void hideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "hideAdView called");
        final Activity activity = getCurrentActivity();
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).hideAdView();
        }
    }

    @ReactMethod
    public void unhideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "unhideAdView called");
        final Activity activity = getCurrentActivity();
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).unhideAdView();
        }
    }

    @ReactMethod
    public void hideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "hideLocationBar called");
        final Activity activity = getCurrentActivity();
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).hideLocationBar();
        }
    }

    @ReactMethod
    public void unhideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "unhideLocationBar called");
        final Activity activity = getCurrentActivity();
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).unhideLocationBar();
        }
    }

    @ReactMethod
    public void expandVideo(boolean expand) {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "expandVideo called");
        final Activity activity = getCurrentActivity();
        if (activity instanceof WeatherCamsReactNativeInterface) {
            ((WeatherCamsReactNativeInterface) activity).expandVideo(expand);
        }
    }

}
