/*
 * React Native package that registers two native modules, ColdFluViewController and
 * SpotlightColdFluViewController, for each React context, and no view managers.
 */
package com.aws.android.coldandflu;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColdFluReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Both modules share the same context and are created fresh on each call.
        return Arrays.<NativeModule>asList(
                new ColdFluViewController(reactContext),
                new SpotlightColdFluViewController(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
