/*
 * Exposes one JS-callable method that opens ColdFluActivity from whichever activity currently
 * hosts the React view. Apart from its constants, the module holds no state.
 */
package com.aws.android.coldandflu;

import android.app.Activity;
import android.content.Intent;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightColdFluViewController extends ReactContextBaseJavaModule {

    private static final String TAG = SpotlightColdFluViewController.class.getSimpleName();

    /**
     * JS finds this module by the name returned from getName, so changing the string breaks calls
     * from the JS side.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBColdFluSpotlightCard";

    public SpotlightColdFluViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() { return VIEW_CONTROLLER_NAME; }

    @ReactMethod
    public void openDetailsView()
    {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "openDetailsView");

        // A call made while no activity is attached is ignored.
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        // The explicit intent is started from an activity context, so no new-task flag is needed
        // and the details screen joins that activity's task.
        Intent intent = new Intent(activity, ColdFluActivity.class);
        activity.startActivity(intent);
    }

}
