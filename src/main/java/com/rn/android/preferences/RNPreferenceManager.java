/*
 * Wraps one private SharedPreferences file named "react-native-preference" behind a lazily created
 * singleton, with typed getters and setters, a JSON dump of every entry and a JSON bulk import.
 * The constructor registers an internal listener that forwards each change to a single replaceable
 * SharedPreferenceChangeListener. remove and removeAll also call that listener's removal callback
 * themselves once their edits are applied. release unregisters the internal listener and clears
 * the singleton, so the next getInstance builds a fresh manager. Each write uses a new Editor and
 * apply, so memory updates at once while the disk write happens in the background.
 */
package com.rn.android.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RNPreferenceManager {
    public final static String TAG = "RNPreferenceManager";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed manager.
     */
    public static volatile RNPreferenceManager instance;
    public final SharedPreferences preferences;
    public final Gson gson = new Gson();
    /**
     * Holds at most one listener; each setChangeListener call replaces the previous one, and it
     * stays null until someone sets it.
     */
    public SharedPreferenceChangeListener changeListener;

    /**
     * Adds a removal callback that SharedPreferences itself never calls; only remove and removeAll
     * below invoke it.
     */
    public interface SharedPreferenceChangeListener extends SharedPreferences.OnSharedPreferenceChangeListener {
        void onSharedPreferenceRemoved(SharedPreferences sharedPreferences,
                                       String key);
    }

    /**
     * Kept in a final field because SharedPreferences holds registered listeners only weakly, so
     * an unreferenced listener could be garbage collected and stop firing.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @SuppressLint("LogNotTimber")
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(getTag(), " onSharedPreferenceChanged key " + key);
            if (changeListener != null)
                changeListener.onSharedPreferenceChanged(sharedPreferences, key);
        }
    };

    public RNPreferenceManager(Context context) {
        // Uses the application context so the singleton does not keep an Activity alive.
        this.preferences = context.getApplicationContext().getSharedPreferences("react-native-preference", Context.MODE_PRIVATE);
        this.preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public static RNPreferenceManager getInstance(Context context) {
        // Double-checked locking: only the context from the first call is used, and later callers
        // get the same manager whatever context they pass.
        if (instance == null) {
            synchronized (RNPreferenceManager.class) {
                if (instance == null) {
                    instance = new RNPreferenceManager(context);
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public void setChangeListener(SharedPreferenceChangeListener listener) {
        changeListener = listener;
    }

    public void release() {
        // Changes made after this are no longer forwarded, but the manager still reads and writes
        // normally for anyone holding it.
        this.preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        instance = null;
    }

    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public final SharedPreferences.Editor getEditor() {
        return this.preferences.edit();
    }

    public float getFloat(String key) {
        // Float.MIN_VALUE is the smallest positive float (about 1.4e-45), not the most negative,
        // and is what a missing key returns.
        return this.preferences.getFloat(key, Float.MIN_VALUE);
    }

    public int getInt(String key) {
        // A missing key yields Integer.MIN_VALUE; SharedPreferences throws ClassCastException if
        // the key holds another type, such as a float.
        return this.preferences.getInt(key, Integer.MIN_VALUE);
    }

    @SuppressLint("LogNotTimber")
    public Object getValue(String key) {
        // Returns the boxed stored object, or null when the store is empty or lacks the key; a
        // value written by putDouble comes back as a Long of raw bits.
        Map<String, ?> allPreverances = this.preferences.getAll();
        if (allPreverances != null && allPreverances.size() > 0) {
            try {
                return allPreverances.get(key);
            } catch (Exception ex) {
                Log.d(TAG, " getAll Exception " + ex.getMessage());
            }
        }
        return null;
    }

    @SuppressLint("LogNotTimber")
    public String getAllAsJson() {
        Map<String, ?> allPreverances = this.preferences.getAll();
        if (allPreverances != null && allPreverances.size() > 0) {
            try {
                // Any serialization failure is caught below and, like an empty store, produces an
                // empty string rather than an exception.
                String json = gson.toJson(preferences.getAll(), Map.class);
                Log.d(TAG, " getAll json " + json);
                return json;
            } catch (Exception ex) {
                Log.d(TAG, " getAll Exception " + ex.getMessage());
            }
        }
        Log.d(TAG, " getAll Empty ");
        return "";
    }

    public long getLong(String key) {
        return this.preferences.getLong(key, Long.MIN_VALUE);
    }

    public String getString(String key) {
        return this.preferences.getString(key, "");
    }

    @SuppressLint("LogNotTimber")
    public void putAllFromJson(String value) {
        try {
            Log.d(TAG, " putAll json " + value);
            // Gson parses every JSON number into a Double in a raw HashMap, so the Integer, Long
            // and Float cases below are not reached for parsed numbers; numbers land in the Double
            // case and are stored by value, and nested objects, arrays and nulls are skipped.
            Map<String, Object> data = gson.fromJson(value, HashMap.class);
            // Gson yields null for empty or "null" input, which is skipped; input that is not a
            // JSON object throws and is only logged.
            if (data != null && data.size() > 0) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    String key = entry.getKey();
                    Object v = entry.getValue();
                    if (v != null) {
                        switch (v.getClass().getName()) {
                            case "java.lang.Boolean":
                                putBoolean(key, (Boolean) v);
                                break;
                            case "java.lang.Integer":
                                putInt(key, (int) v);
                                break;
                            case "java.lang.Long":
                                putLong(key, (long) v);
                                break;
                            case "java.lang.String":
                                putString(key, (String) v);
                                break;
                            case "java.lang.Float":
                                putFloat(key, (float) v);
                                break;
                            case "java.lang.Double":
                                // Whole numbers are stored as int or long, and other numbers as float.
                                double d = (double) v;
                                // Example: {"a":3,"b":1.5,"d":5000000000} gives a=3.0 stored as
                                // int 3, b=1.5 stored as float, and d=5.0E9, which exceeds
                                // Integer.MAX_VALUE, stored as long.
                                if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                                    putInt(key, (int) d);
                                } else if (d == Math.rint(d) && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                                    putLong(key, (long) d);
                                } else {
                                    putFloat(key, (float) d);
                                }
                                break;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Log.d(TAG, " putAll Exception " + ex.getMessage());
        }
    }

    public void putBoolean(String key, boolean value) {
        this.getEditor().putBoolean(key, value).apply();
    }

    // SharedPreferences has no double type, so the raw bits are stored as a long
    public void putDouble(String key, double value) {
        this.getEditor().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public void putFloat(String key, float value) {
        this.getEditor().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.getEditor().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        this.getEditor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        this.getEditor().putString(key, value).apply();
    }

    public void remove(String key) {
        // apply updates memory first, so SharedPreferences also reports this key as changed; the
        // removal callback follows.
        this.getEditor().remove(key).apply();

        if (changeListener != null) {
            changeListener.onSharedPreferenceRemoved(this.preferences, key);
        }
    }

    @SuppressLint("LogNotTimber")
    public void removeAll() {
        Map<String, ?> preferencesMap = this.preferences.getAll();
        if (preferencesMap != null && preferencesMap.size() > 0) {
            // One editor batches every removal into a single apply instead of one write per key.
            SharedPreferences.Editor editor = this.getEditor();
            for (Map.Entry<String, ?> entry : preferencesMap.entrySet()) {
                Log.d(TAG, " Remove values " + entry.getKey() + ": " + entry.getValue());
                editor.remove(entry.getKey());
            }
            editor.apply();
            if (changeListener != null) {
                // A null key tells the listener the whole store was cleared; nothing is reported
                // when the store was already empty.
                changeListener.onSharedPreferenceRemoved(this.preferences, null);
            }
        }
    }
}
