/*
 * Registers the two weather cams bridge modules with React Native, the listing controller and the
 * spotlight card controller, and supplies no custom view managers.
 */
package com.aws.android.weatherCams;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeatherCamsReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates new module instances bound to the given React context.
        return Arrays.asList(new NativeModule[]{new WeatherCamsViewController(reactContext),
                new SpotlightWeatherCamsViewController(reactContext)});
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
