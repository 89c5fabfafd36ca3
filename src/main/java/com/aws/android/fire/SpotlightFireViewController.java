/*
 * Exposes one React Native method, on the module registered as WBFireSpotlightCard, that opens the
 * fire screen by starting FireActivity from whichever activity is current.
 */
package com.aws.android.fire;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightFireViewController extends ReactContextBaseJavaModule {

    // The TAG for logging
    private static final String TAG = "SpotlightFireViewController";

    public SpotlightFireViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it means changing every
        // script that uses the module.
        return "WBFireSpotlightCard";
    }

    @ReactMethod
    public void openFireView() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "openFireView");
        }
        // Launch Fire Activity
        final Activity activity = getCurrentActivity();
        // A call made while no activity is current is ignored.
        if (activity == null) {
            return;
        }
        // The current activity serves as the intent's context, which is why the null check above
        // must come first.
        final Intent fireIntent = new Intent(activity, FireActivity.class);
        activity.startActivity(fireIntent);
    }
}
