/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean canOverrideExistingModule() {
        return false;
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }

    @Override
    public void invalidate() {
        onCatalystInstanceDestroy();
    }
}
