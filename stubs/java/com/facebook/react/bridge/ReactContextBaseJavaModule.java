/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule() {
        this(null);
    }

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext == null ? null : mReactApplicationContext.getCurrentActivity();
    }
}
