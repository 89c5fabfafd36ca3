/*
 * Exposes close and refreshNow to React Native JavaScript under the module name WBSortController.
 * Each call is forwarded to the current activity when it implements SortInterface and does nothing
 * otherwise.
 */
package com.aws.android.sort;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNSortModule.NAME)
public class RNSortModule extends ReactContextBaseJavaModule implements SortInterface {

    /**
     * JavaScript looks up this native module by this name, and getName returns it.
     */
    public static final String NAME = "WBSortController";

    public RNSortModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    @Override
    public void close() {
        Activity activity = getCurrentActivity();

        // instanceof is false for a null activity, so a call made with no current activity, or
        // from a screen that is not a SortInterface, is dropped without effect.
        if (activity instanceof SortInterface) {
            ((SortInterface)activity).close();
        }
    }

    @ReactMethod
    @Override
    public void refreshNow() {
        Activity activity = getCurrentActivity();

        if (activity instanceof SortInterface) {
            ((SortInterface)activity).refreshNow();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
