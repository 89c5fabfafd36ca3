/*
 * Exposes a React Native module that lets JavaScript open the native traffic cameras screen.
 * openTrafficCamsListingView starts TrafficCamsActivity from whichever activity is currently
 * attached.
 */
package com.aws.android.trafficCams;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightTrafficCamsViewController extends ReactContextBaseJavaModule {
    private static final String TAG = "SpotlightTrafficCamsViewController";
    /**
     * JavaScript finds this module under the name returned by getName, so changing this string
     * breaks every call from the JS side.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBTrafficCamsSpotlightCard";

    public SpotlightTrafficCamsViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return VIEW_CONTROLLER_NAME;
    }

    /**
     * This method opens RN based traffic cams listing view
     */
    @ReactMethod
    public void openTrafficCamsListingView() {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "openTrafficCamsListingView");
        }

        // getCurrentActivity() can be null when no activity is attached; nothing is opened in that
        // case.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The intent is a plain explicit one with no extras, because the listing builds its own
        // launch data through TrafficCamsParams once it loads.
        Intent trafficCamsActivity = new Intent(activity, TrafficCamsActivity.class);
        activity.startActivity(trafficCamsActivity);
    }
}
