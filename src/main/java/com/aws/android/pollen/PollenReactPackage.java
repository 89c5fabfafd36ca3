/*
 * Registers the pollen bridge modules with React Native. createNativeModules returns a new
 * PollenViewController and a new SpotlightPollenViewController for the given context, and
 * createViewManagers supplies no custom views.
 */
package com.aws.android.pollen;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Register Native Modules that will be utilized in react-native
 *
 */
public class PollenReactPackage implements ReactPackage {

    /*
     * (non-Javadoc)
     * 
     * @see com.facebook.react.ReactPackage#createNativeModules(com.facebook.react.bridge.ReactApplicationContext)
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        // A new pair of modules is built on each call, each bound to the context passed in.
        return Arrays.<NativeModule> asList(new PollenViewController(reactContext), new SpotlightPollenViewController(
                reactContext));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.facebook.react.ReactPackage#createViewManagers(com.facebook.react.bridge.ReactApplicationContext)
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

        return Collections.emptyList();

    }
}
