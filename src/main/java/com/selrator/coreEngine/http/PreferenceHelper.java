/*
 * Stores, reads and removes single values in the app's default SharedPreferences. The typed
 * accessor is chosen from the runtime class of the value or default. All three methods are
 * synchronized on the class and catch exceptions, logging them as production entries. A null
 * context or key logs a developer line and does nothing, and reads then return null. Writes use
 * apply, so the change is seen in memory at once and saved to disk in the background.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PreferenceHelper {

    /**
     * Removing a key that is not present still applies without error.
     */
    public static synchronized void removePreference(Context context, String key) {
        try {
            if (null == context || null == key) {
                Logger2.logWithTagAndDetail("PREF_H", "removeFromPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return;
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = pref.edit();
            edit.remove(key);
            edit.apply();
        } catch (Exception e) {
            Logger2.logEntry(true, "PREF_H", "removeFromPreference", "Exception: " + e.getLocalizedMessage());
        }
    }

    public static synchronized void putPreference(Context context, String key, Object value) {
        try {
            if (null == context || null == key) {
                Logger2.logWithTagAndDetail("PREF_H", "putToPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return;
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = pref.edit();
            // Checks run in order Boolean, Float, Long, Integer, String, Set. Anything else is
            // stored as its String.valueOf text: a Double 1.5 becomes "1.5", and a null value
            // becomes "null".
            if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                String string = (String) value;
                edit.putString(key, string);
            } else if (value instanceof Set<?>) {
                // Any Set is passed on as a set of Strings without checking its elements.
                edit.putStringSet(key, (Set<String>) value);
            } else {
                edit.putString(key, String.valueOf(value));
            }
            edit.apply();
        } catch (Exception e) {
            Logger2.logEntry(true, "PREF_H", "putToPreference", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The accessor is chosen by defaultValue's class, not by what was stored. A key saved as Long
     * and read with an Integer default makes SharedPreferences throw ClassCastException, which is
     * caught, so null is returned.
     */
    public static synchronized <T> T getPreference(Context context, String key, T defaultValue) {
        try {
            if (null == context || null == key) {
                Logger2.logWithTagAndDetail("PREF_H", "getFromPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return null;
            }
            if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Set<?>) {
                return (T) PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, (Set<String>) defaultValue);
            } else {
                // For any other default, including null, the default becomes its String.valueOf
                // text. A missing key read with a null default therefore returns "null", cast to T
                // without a check.
                return (T) PreferenceManager.getDefaultSharedPreferences(context).getString(key, String.valueOf(defaultValue));
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "PREF_H", "getFromPreference", "Exception: " + ex.getLocalizedMessage());
            return null;
        }
    }

}
