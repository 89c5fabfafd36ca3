/*
 * Exposes the pollen screen controls to JavaScript as the bridge module
 * WBPollenDetailsViewController. Each @ReactMethod logs a verbose line when debug logging is on,
 * then looks up the current activity. It forwards the call only when that activity implements
 * PollenReactNativeInterface. In every other case, including when there is no current activity,
 * the call does nothing. The module keeps no state of its own.
 */
package com.aws.android.pollen;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PollenViewController extends ReactContextBaseJavaModule {

    private static final String TAG = "PollenViewController";

    /**
     * Returned by getName, so it is the name JavaScript uses to reach this module.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBPollenDetailsViewController";

    public PollenViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Method to enable / disable full screen mode called from react-native
     * 
     * @param enable
     */

    @ReactMethod
    public void enableFullScreen(boolean enable) {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "enableFullScreen called");
        }

        // getCurrentActivity can return null; instanceof is false for null, so the call is then
        // dropped.
        Activity activity = getCurrentActivity();
        if (activity instanceof PollenReactNativeInterface) {

            PollenReactNativeInterface nativeModule = (PollenReactNativeInterface) activity;

            // Repeats PollenActivity.enableFullScreen through the interface: true hides both
            // views, and false shows both and then reloads the ad.
            if (enable) {
                nativeModule.hideLocationBar();
                nativeModule.hideAdView();
            } else {
                nativeModule.unhideLocationBar();
                nativeModule.unhideAdView();
                nativeModule.refreshAd();
            }

        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.facebook.react.bridge.ReactContextBaseJavaModule#getName()
     */
    @Override
    public String getName() {

        return VIEW_CONTROLLER_NAME;
    }

    /**
     * Method to hide the ad view when called from react-native
     */
    @ReactMethod
    public void hideAdView() {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "hideAdView called");
        }

        Activity activity = getCurrentActivity();
        if (activity instanceof PollenReactNativeInterface) {

            PollenReactNativeInterface nativeModule = (PollenReactNativeInterface) activity;
            // Forwards to the activity, which posts the hide and checks again there that ads are
            // enabled.
            nativeModule.hideAdView();
        }
    }

    /**
     * Method to hide the location bar when called from react-native
     */
    @ReactMethod
    public void hideLocationBar() {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "hideLocationBar called");
        }

        Activity activity = getCurrentActivity();

        if (activity instanceof PollenReactNativeInterface) {

            PollenReactNativeInterface nativeModule = (PollenReactNativeInterface) activity;
            // The activity decides, inside its posted runnable, whether it is still showing.
            nativeModule.hideLocationBar();
        }
    }

    /**
     * Method to
     * refresh the ad banner view when called from react-native
     */
    @ReactMethod
    public void refreshAd() {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "refreshAd called");
        }

        Activity activity = getCurrentActivity();
        if (activity instanceof PollenReactNativeInterface) {

            PollenReactNativeInterface nativeModule = (PollenReactNativeInterface) activity;
            // With ads disabled, the activity returns before loading an ad or sending a page view.
            nativeModule.refreshAd();
        }
    }

    @ReactMethod
    public void unhideAdView() {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "unhideAdView called");
        }

        Activity activity = getCurrentActivity();
        if (activity instanceof PollenReactNativeInterface) {

            PollenReactNativeInterface nativeModule = (PollenReactNativeInterface) activity;
            // Reverses hideAdView, with the same instanceof guard.
            nativeModule.unhideAdView();
        }

    }

    /**
     * Method to unhide the location bar when called from react native
     */
    @ReactMethod
    public void unhideLocationBar() {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "unhideLocationBar called");
        }

        Activity activity = getCurrentActivity();
        if (activity instanceof PollenReactNativeInterface) {

            PollenReactNativeInterface nativeModule = (PollenReactNativeInterface) activity;
            // Reverses hideLocationBar; the activity also restores the container's top margin.
            nativeModule.unhideLocationBar();
        }

    }
}
