/*
 * Exposes native logging to React Native JavaScript under the module name ENLogHandler. Debug
 * messages go to the app log only when debug logging is on. Errors are always logged and are also
 * reported to Crashlytics as a non-fatal exception.
 */
package com.aws.android.aqi;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactNativeLogHandler extends ReactContextBaseJavaModule {

    private static final String TAG = ReactNativeLogHandler.class.getSimpleName();

    public ReactNativeLogHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ENLogHandler";
    }

    @ReactMethod
    public void debug(String message) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + ": " + message);
        }
    }

    @ReactMethod
    public void error(String error) {
        String message = TAG + ": " + error;
        LogImpl.getLog().error(message);
        // The wrapped exception carries the raw error text, while the WBException message carries
        // the TAG-prefixed form.
        Crashlytics.logException(WBException.create(new Exception(error), message,
                WBException.ErrorCode.ERROR_CODE_UNDEFINED));
    }
}
