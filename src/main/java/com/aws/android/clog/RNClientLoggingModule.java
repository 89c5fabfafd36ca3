/*
 * Gives React Native JavaScript, under the module name "ClogEventsManager", one method that builds
 * an event from a type string, a map of unique parameters and a list of maps of repeatable
 * parameters. The finished event goes to ClientLoggingHelper.logEvent. Nothing is logged while no
 * activity is current, and errors are printed rather than reported back to JavaScript.
 */
package com.aws.android.clog;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.clog.ClientLoggingEvent;
import com.aws.android.lib.data.clog.RNClogEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.Calendar;
import java.util.Map;

@ReactModule(name = RNClientLoggingModule.NAME)
public class RNClientLoggingModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ClogEventsManager";

    public RNClientLoggingModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void logEventType(String type, ReadableMap uniqueParams, ReadableArray nonUniqueParams) {
        // The current activity serves as the Context for the helper; when it is null the call is
        // dropped without any log.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                RNClogEvent event = new  RNClogEvent();
                // This time is replaced again inside ClientLoggingHelper.logEvent just before the
                // event is serialized.
                event.setTimestamp(Calendar.getInstance().getTimeInMillis());
                event.setType(type);

                // Each key of the map becomes one Data parameter; for example, {city: "X", temp:
                // 20} adds two parameters.
                for (Map.Entry<String, Object> entry : uniqueParams.toHashMap().entrySet()) {
                    event.addNewEventParameter(new ClientLoggingEvent.Data(entry.getKey(), entry.getValue()));
                }

                // Each array element is itself a map, and every entry of every map becomes a
                // NonUniqueData parameter, so a key may repeat: [{tag: "a"}, {tag: "b"}] adds two
                // "tag" entries.
                for (int i = 0; i < nonUniqueParams.size(); i++) {
                    ReadableMap map = nonUniqueParams.getMap(i);

                    for (Map.Entry<String, Object> entry : map.toHashMap().entrySet()) {
                        event.addNewEventParameter(new ClientLoggingEvent.NonUniqueData(entry.getKey(), entry.getValue()));
                    }
                }

                ClientLoggingHelper.logEvent(activity, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
