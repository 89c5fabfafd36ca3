/*
 * Exposes driving calls to React Native JavaScript under the module name RNArityController. Each
 * @ReactMethod looks up the current activity and, if it implements ArityInterface, hands the
 * arguments and the Promise to the method of the same name there, which then has to settle the
 * promise. The two opt calls also store the opted-in flag in PreferencesManager after forwarding.
 */
package com.aws.android.arity;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.ad.AdManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNArityModule.NAME)
public class RNArityModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNArityController";

    private static final String TAG = "RNArityModule";


    public RNArityModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getTrips(String startDate, String endDate, String pageKey, Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "getTrips called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).getTrips(startDate, endDate, pageKey, promise);
        }
    }

    @ReactMethod
    public void updateTrip(String tripId, String tag, String name, Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "updateTrip called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).updateTrip(tripId, tag, name, promise);
        }
    }

    @ReactMethod
    public void getTripsSummary(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "getTripsSummary called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).getTripsSummary(promise);
        }
    }

    @ReactMethod
    public void arityOptInCall(String token, Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "arityOptInCall called");
        }

        Activity activity = getCurrentActivity();
        // instanceof is false for null, so no separate null check is needed, and opting in also
        // requires AdManager.isAdEligible on the activity. The flag is set to true right after
        // forwarding, without waiting for the promise to settle.
        if (activity instanceof ArityInterface && AdManager.isAdEligible(activity)) {
            ((ArityInterface) activity).arityOptInCall(token, promise);
            PreferencesManager.getInstance().setArityOptedIn(true);
        } else if (promise != null) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void arityOptOutCall(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "arityOptOutCall called");
        }
        Activity activity = getCurrentActivity();
        // Unlike opt-in there is no eligibility check, and the flag is cleared only when an
        // ArityInterface activity received the call.
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).arityOptOutCall(promise);
            PreferencesManager.getInstance().setArityOptedIn(false);
        }
    }

    @ReactMethod
    public void openAlertNotifications() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "isArityInitialized called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).openAlertNotifications();
        }
    }

    @ReactMethod
    public void getDrivingScore(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "getDrivingScore called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).getDrivingScore(promise);
        }
    }

    @ReactMethod
    public void isArityInitialized(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "isArityInitialized called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null && (activity instanceof ArityInterface)) {
            ((ArityInterface) activity).isArityInitialized(promise);
        }
    }

}
