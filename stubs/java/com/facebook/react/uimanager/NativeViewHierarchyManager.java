/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

/** Finds the native view of a tag in the current activity's views. */
public class NativeViewHierarchyManager {
    private final ReactContext mReactContext;

    public NativeViewHierarchyManager(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public View resolveView(int tag) {
        Activity activity = mReactContext.getCurrentActivity();
        View view = activity == null ? null : activity.getWindow().getDecorView().findViewById(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
