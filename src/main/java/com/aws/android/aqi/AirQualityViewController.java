/*
 * Native module that JavaScript reaches as ENAirQualityViewController. Each method forwards a
 * screen command to the current activity if it implements AirQualityReactNativeInterface. If there
 * is no current activity, or it does not implement the interface, the call is dropped silently,
 * since instanceof is false for null. React Native invokes these methods off the main thread;
 * AirQualityActivity posts its view changes to its own handler.
 */
package com.aws.android.aqi;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AirQualityViewController extends ReactContextBaseJavaModule {

    private static final String TAG = "AirQualityViewController";
    public AirQualityViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, so changing it breaks those calls.
        return "ENAirQualityViewController";
    }

    /**
     * Enable full screen mode for the tab
     * @param isIt Flag that indicates whether we are in full screen or not
     */
    @ReactMethod
    public void enableFullScreen(boolean isIt) {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "enableFullScreen called");
        Activity current = this.getCurrentActivity();
        if (current instanceof AirQualityReactNativeInterface) {
            AirQualityReactNativeInterface airQuality = (AirQualityReactNativeInterface) current;
            // Same steps as AirQualityActivity.enableFullScreen, called one by one through the
            // interface: true hides the bar and the ad, false restores them and reloads the ad.
            if (isIt) {
                airQuality.hideLocationBar();
                airQuality.hideAdView();
            } else {
                airQuality.unhideLocationBar();
                airQuality.unhideAdView();
                airQuality.refreshAd();
            }
        }
    }

    /**
     * Hide the ad view
     */
    @ReactMethod
    public void hideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "hideAdView called");
        Activity current = this.getCurrentActivity();
        if (current instanceof AirQualityReactNativeInterface) {
            AirQualityReactNativeInterface airQuality = (AirQualityReactNativeInterface) current;
            airQuality.hideAdView();
        }
    }

    /**
     * Hide the location bar
     */
    @ReactMethod
    public void hideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "hideLocationBar called");
        Activity current = this.getCurrentActivity();
        if (current instanceof AirQualityReactNativeInterface) {
            AirQualityReactNativeInterface airQuality = (AirQualityReactNativeInterface) current;
            airQuality.hideLocationBar();
        }
    }

    /**
     * Refresh the ad view
     */
    @ReactMethod
    public void refreshAd() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "refreshAd called");
        Activity current = this.getCurrentActivity();
        if (current instanceof AirQualityReactNativeInterface) {
            AirQualityReactNativeInterface airQuality = (AirQualityReactNativeInterface) current;
            // AirQualityActivity returns at once from this when ads are disabled.
            airQuality.refreshAd();
        }
    }

    /**
     * Unhide the ad view
     */
    @ReactMethod
    public void unhideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "unhideAdView called");
        Activity current = this.getCurrentActivity();
        if (current instanceof AirQualityReactNativeInterface) {
            AirQualityReactNativeInterface airQuality = (AirQualityReactNativeInterface) current;
            airQuality.unhideAdView();
        }
    }

    /**
     * Unhide the location bar
     */
    @ReactMethod
    public void unhideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "unhideLocationBar called");
        Activity current = this.getCurrentActivity();
        if (current instanceof AirQualityReactNativeInterface) {
            AirQualityReactNativeInterface airQuality = (AirQualityReactNativeInterface) current;
            airQuality.unhideLocationBar();
        }
    }
}
