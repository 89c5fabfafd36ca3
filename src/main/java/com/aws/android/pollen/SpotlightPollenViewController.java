/*
 * Bridge module WBPollenSpotlightCard. Its one JavaScript-callable method opens the pollen details
 * screen by starting PollenActivity from whichever activity is current.
 */
package com.aws.android.pollen;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightPollenViewController extends ReactContextBaseJavaModule {

    private static final String TAG = "SpotlightPollenViewController";

    private static final String VIEW_CONTROLLER_NAME = "WBPollenSpotlightCard";

    public SpotlightPollenViewController(ReactApplicationContext reactContext) {
        super(reactContext);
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
     * Method to open the pollen details view when called from react-native
     */
    @ReactMethod
    public void openPollenDetailsView() {

        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "openPollenDetailsView");
        }

        // open the pollen detail view
        Activity activity = getCurrentActivity();
        // With no current activity there is nothing to start from, so the request is dropped.
        if (activity == null) {
            return;
        }
        // The intent carries no extras; PollenActivity builds its own parameters from the current
        // location.
        Intent pollenActivityIntent = new Intent(activity, PollenActivity.class);
        activity.startActivity(pollenActivityIntent);

    }

}
