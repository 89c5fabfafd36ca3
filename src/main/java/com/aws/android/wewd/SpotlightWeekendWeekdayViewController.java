/*
 * Exposes two React Native calls under the module name WBWeekendWeekDaySpotlightCard. One stores
 * whether the video should autoplay; the other opens WeekendWeekdayActivity from the current
 * activity and passes that flag as the autoPlay intent extra. Calling shouldAutoPlayVideo before
 * openWEWDView is what makes the flag take effect.
 */
package com.aws.android.wewd;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SpotlightWeekendWeekdayViewController extends ReactContextBaseJavaModule {
    private static final String NAME = "WBWeekendWeekDaySpotlightCard";
    private static final String TAG = SpotlightWeekendWeekdayViewController.class.getSimpleName();
    /**
     * Kept on this module instance across calls, and stays false until shouldAutoPlayVideo sets
     * it.
     */
    private boolean autoPlay = false;

    public SpotlightWeekendWeekdayViewController(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openWEWDView() {
        if (LogImpl.getLog().isDebugEnabled()) Log.v(TAG, "openWEWDView");
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, WeekendWeekdayActivity.class);
        intent.putExtra("autoPlay", autoPlay);
        activity.startActivity(intent);
    }

    @ReactMethod
    public void shouldAutoPlayVideo(boolean autoPlay){
        this.autoPlay = autoPlay;
    }
}
