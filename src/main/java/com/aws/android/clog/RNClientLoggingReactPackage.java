/*
 * React Native package that registers one native module, RNClientLoggingManager, so JavaScript can
 * reach it as ClogEventsManager; it adds no view managers.
 */
package com.aws.android.clog;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNClientLoggingReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh manager for the given context.
        return Arrays.<NativeModule>asList(
                new RNClientLoggingManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
