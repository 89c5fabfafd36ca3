/*
 * Registers the air-quality native modules with React Native: the view controller, the spotlight
 * view controller and the log handler. It adds no custom view managers.
 */
package com.aws.android.aqi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AirQualityReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext
                                                          reactContext) {

        // Arrays.asList returns a fixed-size list, so nothing can be added to it afterwards.
        List<NativeModule> nativeModules = Arrays.asList(
                new AirQualityViewController(reactContext),
                new SpotlightAirQualityViewController(reactContext),
                new ReactNativeLogHandler(reactContext)
        );
        return nativeModules;

    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
