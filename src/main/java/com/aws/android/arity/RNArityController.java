/*
 * Native module named RNArityController that bridges Arity calls from React Native JavaScript to
 * the activity in front. Every method first writes a debug trace, then looks up the current
 * activity. Only if that activity implements ArityInterface are the arguments and the Promise
 * forwarded unchanged to the same-named method there, which must resolve or reject it. When there
 * is no current activity, or it does not implement ArityInterface, the call does nothing and this
 * module never settles the promise.
 */
package com.aws.android.arity;

import android.app.Activity;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNArityController extends ReactContextBaseJavaModule {

    private static final String RN_ARITY_NATIVE_MODULE_NAME = "RNArityController";
    private static final String TAG = RNArityController.class.getSimpleName();

    public RNArityController(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return RN_ARITY_NATIVE_MODULE_NAME;
    }

    /**
     * Forwards the opt-in request together with the novadaId given by JavaScript; this module
     * neither stores the id nor starts the SDK.
     */
    @ReactMethod
    public void arityOptInCall(String novadaId, Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "arityOptInCall called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.arityOptInCall(novadaId, promise);
            }
        }
    }

    /**
     * Forwards the opt-out request; only the activity settles the promise.
     */
    @ReactMethod
    public void arityOptOutCall(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "arityOptOutCall called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.arityOptOutCall(promise);
            }
        }
    }

    /**
     * Resolves nothing itself: the score comes back only through the promise the activity settles.
     */
    @ReactMethod
    public void getDrivingScore(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "getDrivingScore called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.getDrivingScore(promise);
            }
        }
    }

    /**
     * The three strings are passed through untouched and their format is not checked here, so the
     * activity must cope with empty or malformed values.
     */
    @ReactMethod
    public void getTrips(String startTime, String endTime, String timeZone, Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "getTrips called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.getTrips(startTime, endTime, timeZone, promise);
            }
        }
    }

    /**
     * Like getDrivingScore, the summary reaches JavaScript only through the promise the activity
     * settles.
     */
    @ReactMethod
    public void getTripsSummary(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "getTripsSummary called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.getTripsSummary(promise);
            }
        }
    }

    /**
     * Whether the SDK is ready is decided by the activity; this module holds no Arity state of its
     * own.
     */
    @ReactMethod
    public void isArityInitialized(Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "isArityInitialized called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.isArityInitialized(promise);
            }
        }
    }

    /**
     * Forwards the trip id, the column name and its new value as plain strings, leaving any
     * validation to the activity.
     */
    @ReactMethod
    public void updateTrip(String id, String column, String value, Promise promise) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + "updateTrip called");
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof ArityInterface) {
                ArityInterface arityActivity = (ArityInterface) activity;
                arityActivity.updateTrip(id, column, value, promise);
            }
        }
    }
}
