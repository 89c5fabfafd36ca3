/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, LayoutShadowNode> {
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    @Override
    public Class<LayoutShadowNode> getShadowNodeClass() {
        return LayoutShadowNode.class;
    }
}
