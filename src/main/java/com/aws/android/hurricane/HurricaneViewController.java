/*
 * Exposes hurricane-screen controls to JavaScript as the native module
 * "ENHurricaneViewController". Each @ReactMethod logs when debug is on, takes the bridge's current
 * activity and forwards the call only if that activity implements HurricaneReactNativeInterface.
 * Otherwise, including when no activity is attached, the call is dropped without an error.
 * HurricaneActivity's view methods then post their UI work to its handler, so these calls return
 * before anything on screen changes.
 */
package com.aws.android.hurricane;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Primary communication bridge between Android Native code and React Native JS
 */
public class HurricaneViewController extends ReactContextBaseJavaModule {
    /**
     * Hurricane debug tag
     */
    private static final String TAG = HurricaneViewController.class.getSimpleName();

    public HurricaneViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void closeHurricane() {
        if (LogImpl.getLog().isDebugEnabled()) {
            // Written at verbose level through android.util.Log, but only when the app's own
            // logger has debug enabled.
            Log.v(TAG, "closeHurricane called");
        }
        Activity activity = getCurrentActivity();
        // instanceof is false for null, so this one check also covers the case where no activity
        // is current.
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            hrni.closeHurricane();
        }
    }

    @ReactMethod
    public void enableFullScreen(boolean enable) {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "enableFullScreen called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            // The individual interface methods are called rather than the activity's
            // enableFullScreen. Entering full screen hides the bar and then the banner; leaving it
            // restores both and then requests a new ad.
            if (enable) {
                hrni.hideLocationBar();
                hrni.hideAdView();
            } else {
                hrni.unhideLocationBar();
                hrni.unhideAdView();
                hrni.refreshAd();
            }
        }
    }

    // Required in every module.
    // Returned name is used to reference the viewcontroller in JavaScript (NativeModules.<name>)
    @Override
    public String getName() {
        return "ENHurricaneViewController";
    }

    @ReactMethod
    public void hideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "hideAdView called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            // HurricaneActivity skips this when ads are disabled, so the call can have no effect.
            hrni.hideAdView();
        }
    }

    @ReactMethod
    public void hideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "hideLocationBar called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            hrni.hideLocationBar();
        }
    }

    @ReactMethod
    public void refreshAd() {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "refreshAd called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            // The reload happens in the activity only if ads are enabled there, and it also sends
            // a page-view event.
            hrni.refreshAd();
        }
    }

    @ReactMethod
    public void unhideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "unhideAdView called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            hrni.unhideAdView();
        }
    }

    @ReactMethod
    public void unhideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "unhideLocationBar called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof HurricaneReactNativeInterface) {
            HurricaneReactNativeInterface hrni = (HurricaneReactNativeInterface) activity;
            // Restoring the bar also restores the container's top margin to the bar's height
            // inside the activity.
            hrni.unhideLocationBar();
        }
    }
}
