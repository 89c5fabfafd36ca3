/*
 * Exposes the shared RNPreferenceManager to JavaScript as a React Native module. Each @ReactMethod
 * delegates to the manager and resolves its Promise with the read result or the written value, and
 * getConstants hands JS a JSON snapshot of every entry. The module registers itself as the
 * manager's change listener, so writes come back through onSharedPreferenceChanged, which reads
 * the stored value and emits onPreferenceChanged with a one-entry map. Removals emit
 * onPreferenceRemoved instead. onCatalystInstanceDestroy releases the manager, which ends change
 * forwarding.
 */
package com.rn.android.preferences;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = RNPreferencesModule.NAME)
public class RNPreferencesModule extends ReactContextBaseJavaModule implements RNPreferenceManager.SharedPreferenceChangeListener {
    public static final String NAME = "RNPreferencesModule";
    private final String PREFERENCE_CHANGED_EVENT = "onPreferenceChanged";
    private final String PREFERENCE_REMOVED_EVENT = "onPreferenceRemoved";
    private static final String TAG = RNPreferencesModule.class.getSimpleName();
    private final Gson gson = new Gson();

    /**
     * Set in the constructor; getRNPreferenceManager fetches the singleton again only when this is
     * null.
     */
    private RNPreferenceManager rnPreferenceManager;

    public RNPreferencesModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.rnPreferenceManager = RNPreferenceManager.getInstance(reactContext);
        // The singleton is shared, so this replaces any listener set by an earlier module
        // instance, and only the newest module receives events.
        this.rnPreferenceManager.setChangeListener(this);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private void emitJSEvent(ReactContext reactContext, String eventName, @Nullable WritableMap data) {
        // Goes through RCTDeviceEventEmitter, so JS subscribers match on the event name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

    private RNPreferenceManager getRNPreferenceManager() {
        if (this.rnPreferenceManager == null) {
            this.rnPreferenceManager = RNPreferenceManager.getInstance(this.getReactApplicationContext());
            this.rnPreferenceManager.setChangeListener(this);
        }
        return this.rnPreferenceManager;
    }

    @ReactMethod
    public void getAll(Promise promise) {
        Log.d(TAG, " getAll");
        promise.resolve(getRNPreferenceManager().getAllAsJson());
    }

    @ReactMethod
    public void getBoolean(String key, Promise promise) {
        Log.d(TAG, " getBoolean key " + key);
        promise.resolve(getRNPreferenceManager().getBoolean(key));
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> initialPreferences = new HashMap<>();
        // Exposed to JS as the InitialPreferences constant, a JSON string that is empty when no
        // entries exist.
        initialPreferences.put("InitialPreferences", getRNPreferenceManager().getAllAsJson());
        return initialPreferences;
    }

    @ReactMethod
    public void getFloat(String key, Promise promise) {
        Log.d(TAG, " getFloat key " + key);
        promise.resolve(getRNPreferenceManager().getFloat(key));
    }

    @ReactMethod
    public void getInt(String key, Promise promise) {
        Log.d(TAG, " getInt key " + key);
        promise.resolve(getRNPreferenceManager().getInt(key));
    }

    @ReactMethod
    public void getLong(String key, Promise promise) {
        Log.d(TAG, " getLong key " + key);
        promise.resolve(getRNPreferenceManager().getLong(key));
    }

    @ReactMethod
    public void getString(String key, Promise promise) {
        Log.d(TAG, " getString key " + key);
        promise.resolve(getRNPreferenceManager().getString(key));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getRNPreferenceManager().release();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reads the value back from the store, so a removed key yields null and emits no change
        // event; onSharedPreferenceRemoved reports it instead.
        Object data = this.getRNPreferenceManager().getValue(key);
        Log.d(TAG, " onSharedPreferenceChanged key " + key + " Value " + data);
        if (data != null) {
            try {
                WritableMap eventData = Arguments.createMap();
                switch (data.getClass().getName()) {
                    case "java.lang.Boolean":
                        eventData.putBoolean(key, (Boolean) data);
                        break;
                    case "java.lang.Integer":
                        eventData.putInt(key, (int) data);
                        break;
                    case "java.lang.Long":
                        // WritableMap has no long type, so longs go to JS as decimal strings,
                        // which keeps values beyond double precision exact.
                        eventData.putString(key, String.valueOf(data));
                        break;
                    case "java.lang.String":
                        eventData.putString(key, (String) data);
                        break;
                    case "java.lang.Float":
                    case "java.lang.Double":
                        // Floats are widened to double, so a stored 0.1f reaches JS as
                        // 0.10000000149011612.
                        eventData.putDouble(key, ((Number) data).doubleValue());
                        break;
                }

                // A type that matches no case, such as a string set, still emits an event carrying
                // an empty map.
                emitJSEvent(getReactApplicationContext(), PREFERENCE_CHANGED_EVENT, eventData);
            } catch (Exception ex) {
                Log.d(TAG, " onSharedPreferenceChanged key " + key + " Exception " + ex.getMessage());
            }
        }
    }

    @Override
    public void onSharedPreferenceRemoved(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, " onSharedPreferenceRemoved key " + key);
        WritableMap eventData = Arguments.createMap();
        // removeAll passes a null key, which emits an empty map meaning every entry was removed.
        if (key != null)
            eventData.putString("Key", key);

        emitJSEvent(getReactApplicationContext(), PREFERENCE_REMOVED_EVENT, eventData);
    }

    @ReactMethod
    public void putAll(String value, Promise promise) {
        Log.d(TAG, " putAll json " + value);
        // A null or empty string is not parsed; the promise resolves with the input even if
        // parsing fails, because the manager only logs errors.
        if (!TextUtils.isEmpty(value))
            getRNPreferenceManager().putAllFromJson(value);
        if (promise != null)
            promise.resolve(value);
    }

    @ReactMethod
    public void putBoolean(String key, boolean value, Promise promise) {
        Log.d(TAG, " putBoolean key " + key + " value " + value);
        getRNPreferenceManager().putBoolean(key, value);
        if (promise != null)
            promise.resolve(value);
    }

    @ReactMethod
    public void putFloat(String key, float value, Promise promise) {
        Log.d(TAG, " putFloat key " + key + " value " + value);
        getRNPreferenceManager().putFloat(key, value);
        if (promise != null)
            promise.resolve(value);
    }

    @ReactMethod
    public void putInt(String key, int value, Promise promise) {
        Log.d(TAG, " putInt key " + key + " value " + value);
        getRNPreferenceManager().putInt(key, value);
        if (promise != null)
            promise.resolve(value);
    }

    @ReactMethod
    public void putLong(String key, long value, Promise promise) {
        Log.d(TAG, " putLong key " + key + " value " + value);
        getRNPreferenceManager().putLong(key, value);
        if (promise != null)
            promise.resolve(value);
    }

    @ReactMethod
    public void putString(String key, String value, Promise promise) {
        Log.d(TAG, " putString key " + key + " value " + value);
        getRNPreferenceManager().putString(key, value);
        if (promise != null)
            promise.resolve(value);
    }

    @ReactMethod
    public void remove(String key, Promise promise) {
        Log.d(TAG, " remove key " + key);
        getRNPreferenceManager().remove(key);
        // Resolves as soon as apply has updated memory, before the disk write finishes.
        promise.resolve(true);
    }

    @ReactMethod
    public void removeAll(Promise promise) {
        Log.d(TAG, " removeAll ");
        getRNPreferenceManager().removeAll();
        // Resolves true even when the store was already empty and no removal event was sent.
        promise.resolve(true);
    }
}
