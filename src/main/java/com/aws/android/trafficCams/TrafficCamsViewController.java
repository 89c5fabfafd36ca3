/*
 * Exposes methods to JavaScript that forward ad, location-bar, full-screen and video requests to
 * the current activity. Each method may log, reads the activity current at call time, and calls
 * the matching interface method only if that activity implements TrafficCamsReactNativeInterface.
 * Otherwise, including when no activity is current, the call does nothing and nothing is reported
 * back to JavaScript.
 */
package com.aws.android.trafficCams;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TrafficCamsViewController extends ReactContextBaseJavaModule {
    private static final String TAG = TrafficCamsViewController.class.getSimpleName();
    /**
     * This string is the name JavaScript uses to find the module, so renaming it breaks the
     * script-side callers.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBTrafficCamsListingViewController";

    public TrafficCamsViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return VIEW_CONTROLLER_NAME;
    }

    @ReactMethod
    public void refreshAd() {
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"refreshAd called");
        // The activity is fetched on every call rather than kept, because it can change or be null
        // while the module lives. A null value fails the instanceof check and the call is skipped.
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).refreshAd();
        }
    }

    @ReactMethod
    public void hideAdView() {
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"hideAdView called");
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).hideAdView();
        }
    }

    @ReactMethod
    public void unhideAdView() {
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"unhideAdView called");
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).unhideAdView();
        }
    }

    @ReactMethod
    public void hideLocationBar() {
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"hideLocationBar called");
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).hideLocationBar();
        }
    }

    @ReactMethod
    public void unhideLocationBar() {
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"unhideLocationBar called");
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).unhideLocationBar();
        }
    }

    /**
     * The flag from JavaScript is passed through unchanged; its meaning is left to the activity's
     * implementation.
     */
    @ReactMethod
    public void enableFullScreen(boolean enableFullScreen){
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"enableFullScreen called");
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).enableFullScreen(enableFullScreen);
        }

    }

    @ReactMethod
    public void expandVideo(boolean expand) {
        if(LogImpl.getLog().isVerbose()) Log.v(TAG,"expandVideo called");
        Activity a = getCurrentActivity();
        if(a instanceof TrafficCamsReactNativeInterface){
            ((TrafficCamsReactNativeInterface)a).expandVideo(expand);
        }

    }
}
