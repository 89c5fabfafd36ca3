package com.aws.android.fire;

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
        // JavaScript finds this module by this name, so it must stay in step with the calling
        // code.
        return "WBFireSpotlightCard";
    }

    @ReactMethod
    public void openFireView() {
        if (LogImpl.getInstance().isDebugEnabled()) {
            Log.v(TAG, "openFireView");
        }
        // Launch Fire Activity
        final Intent fireIntent = new Intent(getCurrentActivity(), FireActivity.class);
        // There is no null check here, so a call made while no activity is current throws instead
        // of being ignored.
        getCurrentActivity().startActivity(fireIntent);
    }
}
