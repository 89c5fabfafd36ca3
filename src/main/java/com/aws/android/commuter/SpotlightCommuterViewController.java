/*
 * Exposes one JS-callable method that opens CommuterActivity from the activity currently hosting
 * the React view. No launch happens when there is no such activity or when it is finishing. Apart
 * from its constants, the module holds no state.
 */
package com.aws.android.commuter;

import android.content.Intent;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightCommuterViewController extends ReactContextBaseJavaModule {

    private static final String TAG = SpotlightCommuterViewController.class.getSimpleName();

    /**
     * JS finds this module by the name returned from getName.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBCommuterSpotlightCard";

    public SpotlightCommuterViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() { return VIEW_CONTROLLER_NAME; }

    @ReactMethod
    public void openDetailsView()
    {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "openDetailsView");


        // The null check comes first, so isFinishing is never called on null. Skipping a finishing
        // activity avoids starting a screen from one that is being torn down.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            Intent intent = new Intent(getCurrentActivity(), CommuterActivity.class);
            getCurrentActivity().startActivity(intent);
        }
    }

}
