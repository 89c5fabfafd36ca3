/*
 * Exposes the permission actions to React Native as a native module. Each method looks up the
 * current activity and forwards the call only if that activity implements PermissionInterface.
 * When there is no current activity, or it is another kind, the call is dropped with no error and
 * no reply.
 */
package com.aws.android.permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNPermissionsModule.NAME)
public class RNPermissionsModule extends ReactContextBaseJavaModule {
    /**
     * Returned by getName and used in the ReactModule annotation, so the React Native side must
     * look the module up by this exact name.
     */
    public static final String NAME = "WBPermissionController";

    public RNPermissionsModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void maybeLater() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof PermissionInterface) {
            ((PermissionInterface)currentActivity).maybeLater();
        }
    }

    @ReactMethod
    public void requestLocationMotionPermission() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof PermissionInterface) {
            ((PermissionInterface) currentActivity).requestLocationMotionPermission();
        }
    }

    @ReactMethod
    public void requestLocationPermission() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof PermissionInterface) {
            ((PermissionInterface) currentActivity).requestLocationPermission();
        }
    }

    /**
     * isFromSettings is passed unchanged to the activity's implementation.
     */
    @ReactMethod
    public void requestMotionFitnessPermission(boolean isFromSettings) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof PermissionInterface) {
            ((PermissionInterface) currentActivity).requestMotionFitnessPermission(isFromSettings);
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
