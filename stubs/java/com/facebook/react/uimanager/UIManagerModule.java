/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.ArrayList;
import java.util.List;

/** Holds the view managers and runs UI blocks on the UI thread. */
public class UIManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "UIManager";
    private final List<ViewManager> mViewManagers;
    private final NativeViewHierarchyManager mNativeViewHierarchyManager;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = new ArrayList<>(viewManagers);
        mNativeViewHierarchyManager = new NativeViewHierarchyManager(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public ViewManager getViewManager(String name) {
        for (ViewManager manager : mViewManagers) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        return null;
    }

    public void addUIBlock(final UIBlock block) {
        getReactApplicationContext().runOnUiQueueThread(() -> block.execute(mNativeViewHierarchyManager));
    }

    public void prependUIBlock(UIBlock block) {
        addUIBlock(block);
    }
}
