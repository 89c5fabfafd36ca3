/*
 * Registers both fire native modules with React Native, so JavaScript can reach each one by the
 * name its getName returns.
 */
package com.aws.android.fire;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FireReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new FireViewController(reactContext), new SpotlightFireViewController(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No custom native views are provided, so no view managers are registered.
        return Collections.emptyList();
    }

}
