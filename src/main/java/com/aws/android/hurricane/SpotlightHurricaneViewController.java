package com.aws.android.hurricane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.data.clog.UserInteractionEvent;
import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Calendar;

/**
 * Primary communication bridge for the Hurricane Spotlight Card between Android Native code and React Native JS
 */
public class SpotlightHurricaneViewController extends ReactContextBaseJavaModule {
    /**
     * Hurricane debug tag
     */
    private static final String TAG = SpotlightHurricaneViewController.class.getSimpleName();

    public SpotlightHurricaneViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Called from nowhere in this class; would fail if there is no current activity.
     */
    private void logHurricaneCardClick() {
        Context context = getCurrentActivity().getApplicationContext();
        UserInteractionEvent clickEvent = UserInteractionEvent.createCardClick();
        clickEvent.setPageName("HurricaneCenter");
        clickEvent.setServiceDomain("hurricane");
        clickEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(context, clickEvent);
    }

    // Required in every module.
    // Returned name is used to reference the viewcontroller in JavaScript (NativeModules.<name>)
    @Override
    public String getName() {
        return "ENHurricaneSpotlightCard";
    }

    @ReactMethod
    public void openHurricaneView () {
        if (LogImpl.getLog().isDebugEnabled()) {
            Log.v(TAG, "openHurricaneView");
        }
        // Needs a current activity; if none is attached, the call is ignored rather than opening
        // the screen.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        Intent hurricaneActivity = new Intent(activity, HurricaneActivity.class);
        activity.startActivity(hurricaneActivity);
    }
}
