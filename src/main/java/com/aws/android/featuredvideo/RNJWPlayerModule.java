/*
 * Exposes player-screen actions to React Native JavaScript under the module name
 * WBJWPlayerManager. The show and hide methods do no work here: each looks up the current activity
 * and forwards the call only when that activity implements JWPlayerManagerInterface, and otherwise
 * does nothing. loadPlaylist opens FeaturedVideoActivity from a BaseActivity with the playlist and
 * that activity's locations, and onVideoPlayerFullscreen only logs.
 */
package com.aws.android.featuredvideo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.app.ui.BaseActivity;
import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNJWPlayerModule.NAME)
public class RNJWPlayerModule extends ReactContextBaseJavaModule implements JWPlayerManagerInterface {

    public static final String NAME = "WBJWPlayerManager";
    private static final String TAG = "RNJWPlayerModule";

    public RNJWPlayerModule(@Nullable ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript finds this module by this name through React Native's native module registry.
        return NAME;
    }

    @Override
    @ReactMethod
    public void unhideAdView() {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "unhideAdView called");
        }
        // getCurrentActivity can return null; instanceof is false for null, so a call made with no
        // activity is dropped.
        Activity activity = getCurrentActivity();
        if (activity instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) activity).unhideAdView();
        }
    }

    @Override
    @ReactMethod
    public void hideAdView() {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "hideAdView called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) activity).hideAdView();
        }
    }

    @Override
    @ReactMethod
    public void hideLocationBar() {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "hideLocationBar called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) activity).hideLocationBar();
        }
    }

    @Override
    @ReactMethod
    public void unhideLocationBar() {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "unhideLocationBar called");
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) activity).unhideLocationBar();
        }
    }

    @ReactMethod
    public void loadPlaylist(ReadableMap playlist) {
        // With no current activity, or one that is not a BaseActivity, the call does nothing.
        Activity current = getCurrentActivity();
        if (!(current instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) current;
        // The playlist map is passed on unchanged, along with the activity's FM location and
        // current location; the last argument is null.
        FeaturedVideoActivity.startActivity(activity, playlist, activity.getFMLocation(), activity.getCurrentLocation(), null);
    }

    @ReactMethod
    public void onVideoPlayerFullscreen(Boolean isFullScreen) {
        // Only logs the flag; no layout change is made here.
        LogImpl.getLog().d(TAG + "onVideoPlayerFullscreen" + isFullScreen);
    }
}
