/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** Tells whether the R key was pressed twice within a short time, outside a text field. */
public class DoubleTapReloadRecognizer {
    private static final long DOUBLE_TAP_DELAY = 200;
    private long mLastRPress = -1;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode == KeyEvent.KEYCODE_R && !(view instanceof EditText)) {
            long now = SystemClock.uptimeMillis();
            if (mLastRPress >= 0 && now - mLastRPress < DOUBLE_TAP_DELAY) {
                mLastRPress = -1;
                return true;
            }
            mLastRPress = now;
        }
        return false;
    }

}
