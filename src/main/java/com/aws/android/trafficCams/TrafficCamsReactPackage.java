/*
 * Registers the two traffic-cams native modules with React Native so their methods can be called
 * from JavaScript. Each call builds fresh module instances bound to the given context.
 */
package com.aws.android.trafficCams;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TrafficCamsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new TrafficCamsViewController(reactContext),
                new SpotlightTrafficCamsViewController(reactContext)
        );
    }

    /**
     * Returning an empty list means this package adds no native UI components, only callable
     * modules.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Not providing any views.
        return Collections.emptyList();
    }
}
