/*
 * Exposes JS-callable methods that show or hide the action bar and the ad view of the activity
 * hosting the React view, and reload its ad banner. Each method fetches the current activity and
 * acts only when it implements ColdFluReactNativeInterface; otherwise the call quietly does
 * nothing. The class keeps no state of its own beyond its constants, so calls can arrive in any
 * order, and each one simply forwards to the activity.
 */
package com.aws.android.coldandflu;

import android.app.Activity;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ColdFluViewController extends ReactContextBaseJavaModule {

    private static final String TAG = ColdFluViewController.class.getSimpleName();

    /**
     * The string returned by getName is the module name JS uses to reach these methods, so
     * renaming it breaks every call from the JS side.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBColdFluDetailsViewController";

    public ColdFluViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return VIEW_CONTROLLER_NAME;
    }

    @ReactMethod
    public void enableFullScreen(boolean enable) {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "enableFullScreen called");
        Activity activity = getCurrentActivity();
        // instanceof is false for null, so a call made with no attached activity, or from an
        // activity that does not implement the interface, is dropped without error.
        if (activity instanceof ColdFluReactNativeInterface) {
            ColdFluReactNativeInterface coldFluReactNativeInterface = (ColdFluReactNativeInterface) activity;
            // Enabling full screen hides both the action bar and the ad; disabling restores both
            // and also requests a fresh banner, so leaving full screen does not show a stale ad.
            if (enable) {
                coldFluReactNativeInterface.hideActionBar();
                coldFluReactNativeInterface.hideAdView();
            } else {
                coldFluReactNativeInterface.showActionBar();
                coldFluReactNativeInterface.showAdView();
                coldFluReactNativeInterface.loadAdBanner();
            }
        }
    }

    @ReactMethod
    public void hideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "hideAdView called");
        Activity activity = getCurrentActivity();
        if (activity instanceof ColdFluReactNativeInterface) {
            ColdFluReactNativeInterface coldFluReactNativeInterface = (ColdFluReactNativeInterface) activity;
            coldFluReactNativeInterface.hideAdView();
        }
    }

    @ReactMethod
    public void unhideAdView() {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "unhideAdView called");
        Activity activity = getCurrentActivity();
        if (activity instanceof ColdFluReactNativeInterface) {
            ColdFluReactNativeInterface coldFluReactNativeInterface = (ColdFluReactNativeInterface) activity;
            coldFluReactNativeInterface.showAdView();
        }
    }

    @ReactMethod
    public void hideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "hideLocationBar called");
        Activity activity = getCurrentActivity();
        if (activity instanceof ColdFluReactNativeInterface) {
            ColdFluReactNativeInterface coldFluReactNativeInterface = (ColdFluReactNativeInterface) activity;
            coldFluReactNativeInterface.hideActionBar();
        }
    }

    @ReactMethod
    public void unhideLocationBar() {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "unhideLocationBar called");
        Activity activity = getCurrentActivity();
        if (activity instanceof ColdFluReactNativeInterface) {
            ColdFluReactNativeInterface coldFluReactNativeInterface = (ColdFluReactNativeInterface) activity;
            coldFluReactNativeInterface.showActionBar();
        }
    }

    @ReactMethod
    public void refreshAd() {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "refreshAd called");
        Activity activity = getCurrentActivity();
        if (activity instanceof ColdFluReactNativeInterface) {
            ColdFluReactNativeInterface coldFluReactNativeInterface = (ColdFluReactNativeInterface) activity;
            coldFluReactNativeInterface.loadAdBanner();
        }
    }
}
