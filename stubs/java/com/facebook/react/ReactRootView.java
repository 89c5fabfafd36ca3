/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view that a React application is started in. The JavaScript runtime is not rebuilt, so it
 * keeps the component's name and properties and creates the React context; it draws nothing.
 */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.createReactContext();
    }

    public void unmountReactApplication() {
        mReactInstanceManager = null;
        mJSModuleName = null;
    }


    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public void setAppProperties(Bundle appProperties) {
        mAppProperties = appProperties;
    }
}
