package com.aws.android.react;

import android.content.Context;

import com.facebook.react.ReactNativeHost;

/**
 * Hook for the Flipper debugging bridge, which only debug builds attach; in this build it adds
 * nothing.
 */
public class ReactNativeFlipper {

    private static final ReactNativeFlipper INSTANCE = new ReactNativeFlipper();

    public static ReactNativeFlipper getInstance() {
        return INSTANCE;
    }

    public void initializeFlipper(Context context, ReactNativeHost reactNativeHost) {
    }
}
