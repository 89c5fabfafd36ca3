/*
 * Registers the two native modules the hurricane JavaScript reaches through the bridge:
 * HurricaneViewController for the detail screen and SpotlightHurricaneViewController for the
 * spotlight card. No custom views are provided.
 */
package com.aws.android.hurricane;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Instantiate modules
 */
public class HurricaneReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext
    ) {
        // JavaScript finds each module by the name its getName returns, not by its position in
        // this list.
        return Arrays.<NativeModule>asList(
                new HurricaneViewController(reactContext),
                new SpotlightHurricaneViewController(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext
    ) {
        return Collections.emptyList();
    }
}
