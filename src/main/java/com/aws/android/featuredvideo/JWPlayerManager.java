/*
 * React Native module, exposed to JavaScript as WBJWPlayerManager, that relays player-page
 * commands to the current Android activity. The hide and unhide methods forward only when that
 * activity also implements JWPlayerManagerInterface and otherwise do nothing, logging verbosely
 * when logging is enabled. loadPlaylist serializes the JS map to JSON and starts
 * FeaturedVideoActivity with it, while fullscreen changes are only logged.
 */
package com.aws.android.featuredvideo;

import android.app.Activity;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JWPlayerManager extends ReactContextBaseJavaModule implements JWPlayerManagerInterface {

    private static final String TAG = "JWPlayerManager";

    public JWPlayerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, so it must match the name the scripts
        // request.
        return "WBJWPlayerManager";
    }

    @ReactMethod
    @Override
    public void hideAdView() {
        if (LogImpl.getInstance().isLoggingEnabled()) {
            Log.v(TAG, "hideAdView called");
        }

        Activity base = getCurrentActivity();
        // getCurrentActivity may return null or an activity without these controls; the instanceof
        // test covers both, leaving the call a no-op.
        if (base instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) base).hideAdView();
        }
    }

    @ReactMethod
    @Override
    public void hideLocationBar() {
        if (LogImpl.getInstance().isLoggingEnabled()) {
            Log.v(TAG, "hideLocationBar called");
        }
        Activity base = getCurrentActivity();
        if (base instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) base).hideLocationBar();
        }
    }

    @ReactMethod
    public void loadPlaylist(ReadableMap source) {
        // With no current activity the call does nothing.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        // Unknown properties are ignored when reading, and with FAIL_ON_EMPTY_BEANS off, values
        // with no serializable properties are written as empty objects instead of throwing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        try {
            // The JS map is passed on as a JSON string to the video activity; any failure here is
            // only printed and the playlist is not opened.
            String json = mapper.writeValueAsString(source.toHashMap());
            FeaturedVideoActivity.startActivity(activity, json, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void onVideoPlayerFullscreen(Boolean fullscreen) {
        // Logs regardless of the LogImpl setting, unlike the other methods here.
        Log.v(TAG, "onVideoPlayerFullscreen" + fullscreen);
    }

    @ReactMethod
    @Override
    public void unhideAdView() {
        if (LogImpl.getInstance().isLoggingEnabled()) {
            Log.v(TAG, "unhideAdView called");
        }
        Activity base = getCurrentActivity();
        // Same forwarding rule as hideAdView: nothing happens unless the activity implements the
        // interface.
        if (base instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) base).unhideAdView();
        }
    }

    @ReactMethod
    @Override
    public void unhideLocationBar() {
        if (LogImpl.getInstance().isLoggingEnabled()) {
            Log.v(TAG, "unhideLocationBar called");
        }
        Activity base = getCurrentActivity();
        if (base instanceof JWPlayerManagerInterface) {
            ((JWPlayerManagerInterface) base).unhideLocationBar();
        }
    }


}
