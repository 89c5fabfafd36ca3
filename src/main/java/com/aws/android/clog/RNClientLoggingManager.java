/*
 * Native module named ClogEventsManager that turns a React Native event type and parameter map
 * into an RNClogEvent and logs it through ClientLoggingHelper with the current activity.
 */
package com.aws.android.clog;

import android.app.Activity;

import com.aws.android.lib.data.clog.ClientLoggingEvent;
import com.aws.android.lib.data.clog.RNClogEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RNClientLoggingManager extends ReactContextBaseJavaModule {

    private static final String RN_CLOG_NATIVE_MODULE_NAME = "ClogEventsManager";
    private static final String TAG = RNClientLoggingManager.class.getSimpleName();

    public RNClientLoggingManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return RN_CLOG_NATIVE_MODULE_NAME;
    }

    @ReactMethod
    public void logEventType(String eventType, ReadableMap eventParams) {
        Activity activity = getCurrentActivity();
        // With no current activity, the event is dropped without any log.
        if (activity != null) {
            try {
                RNClogEvent rnClogEvent = new RNClogEvent();
                // The timestamp is taken on the native side when the call arrives, in milliseconds
                // since the epoch.
                rnClogEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
                rnClogEvent.setType(eventType);
                HashMap<String, Object> eventObj = eventParams.toHashMap();
                // Each top-level entry becomes one ClientLoggingEvent.Data; for example, {screen:
                // "radar", count: 2} gives two parameters.
                for (Map.Entry<String, Object> entry : eventObj.entrySet()) {
                    rnClogEvent.addNewEventParameter(new ClientLoggingEvent.Data(entry.getKey(), entry.getValue()));
                }
                ClientLoggingHelper.logEvent(activity, rnClogEvent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
