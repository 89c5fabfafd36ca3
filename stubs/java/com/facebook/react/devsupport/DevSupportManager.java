/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.devsupport;

/** Developer menu and reload; without a JavaScript bundle server both only count their calls. */
public class DevSupportManager {
    private int mReloadCount;
    private int mDevOptionsShown;

    public void handleReloadJS() {
        mReloadCount++;
    }


    public void showDevOptionsDialog() {
        mDevOptionsShown++;
    }

    public int getReloadCount() {
        return mReloadCount;
    }
}
