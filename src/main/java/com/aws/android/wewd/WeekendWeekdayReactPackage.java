/*
 * Registers two native modules with React Native, WeekendWeekdayViewController and
 * SpotlightWeekendWeekdayViewController, each built with the given context. It adds no view
 * managers, so this package supplies no custom native views.
 */
package com.aws.android.wewd;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeekendWeekdayReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new WeekendWeekdayViewController(reactContext),
                new SpotlightWeekendWeekdayViewController(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
