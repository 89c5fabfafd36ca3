package com.aws.android.fire;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * This class provides a React Native interface to the activity hosting the fire component. It
 * provides the commands it needs to control the ad at the bottom, the location bar at the top and
 * closing itself. This class is registered in the FireReactPackage, so it can be found as a
 * javascript library.
 */
public class FireViewController extends ReactContextBaseJavaModule {

    // The TAG for logging
    private static final String TAG = "FireViewController";

    public FireViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // This is the name JavaScript uses to look up the module; renaming it breaks existing
        // callers.
        return "WBFireViewController";
    }

    /**
     * Close this fire activity.
     */
    @ReactMethod
    public void closeFire() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "closeFire called");
        }
        // The activity is read on each call since the hosting activity can change between calls.
        final Activity currentActivity = getCurrentActivity();
        // Does nothing when there is no current activity or it does not implement
        // FireReactNativeInterface, since instanceof is false for null.
        if (currentActivity instanceof FireReactNativeInterface) {
            ((FireReactNativeInterface)currentActivity).closeFire();
        }
    }

    /**
     * Hide the location bar and the ad, or show them again and refresh the ad.
     *
     * @param fullScreenEnabled true if full screen should be enabled.
     */
    @ReactMethod
    public void enableFullScreen(final boolean fullScreenEnabled) {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "enableFullScreen called");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof FireReactNativeInterface) {
            final FireReactNativeInterface nativeInterface = (FireReactNativeInterface) currentActivity;
            // Full screen hides both the location bar and the ad; leaving it also requests a fresh
            // ad, because the ad was hidden while the view was expanded.
            if (fullScreenEnabled) {
                nativeInterface.hideLocationBar();
                nativeInterface.hideAdView();
            } else {
                nativeInterface.unhideLocationBar();
                nativeInterface.unhideAdView();
                nativeInterface.refreshAd();
            }
        }
    }

    /**
     * Hide the advertising view.
     */
    @ReactMethod
    public void hideAdView() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "hideAdView called");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof FireReactNativeInterface) {
            ((FireReactNativeInterface)currentActivity).hideAdView();
        }
    }

    /**
     * Hide the location bar.
     */
    @ReactMethod
    public void hideLocationBar() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "hideLocationBar called");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof FireReactNativeInterface) {
            ((FireReactNativeInterface)currentActivity).hideLocationBar();
        }
    }

    /**
     * Request a refresh of the ad.
     */
    @ReactMethod
    public void refreshAd() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "refreshAd called");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof FireReactNativeInterface) {
            ((FireReactNativeInterface)currentActivity).refreshAd();
        }
    }

    /**
     * Make the advertising view visible.
     */
    @ReactMethod
    public void unhideAdView() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "unhideAdView called");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof FireReactNativeInterface) {
            ((FireReactNativeInterface)currentActivity).unhideAdView();
        }
    }

    /**
     * Make the location bar visible.
     */
    @ReactMethod
    public void unhideLocationBar() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "unhideLocationBar called");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof FireReactNativeInterface) {
            ((FireReactNativeInterface)currentActivity).unhideLocationBar();
        }
    }
}
