package com.aws.android.coldandflu;

import android.content.Intent;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module that opens the cold and flu details screen from its spotlight card.
 */
public class SpotlightColdFluViewController extends ReactContextBaseJavaModule {

    private static final String TAG = SpotlightColdFluViewController.class.getSimpleName();

    /**
     * The JavaScript side registers under this name, and it differs from the details module's
     * name.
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

        // getCurrentActivity() is not checked here, so a call made while no activity is attached
        // would hit a null reference on the next line.
        Intent intent = new Intent(getCurrentActivity(), ColdFluActivity.class);
        getCurrentActivity().startActivity(intent);
    }

}
