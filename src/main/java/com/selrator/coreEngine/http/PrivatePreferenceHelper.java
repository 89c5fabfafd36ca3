/*
 * Stores and reads single values in a named SharedPreferences file opened with MODE_PRIVATE. The
 * typed accessor is picked from the runtime class of the value or default, as in PreferenceHelper.
 * Both methods are synchronized on the class and catch exceptions, logging them. A null context or
 * key logs a developer line and does nothing, and the read then returns null. The file is fetched
 * from the context on every call.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrivatePreferenceHelper {

    /**
     * Only context and key are checked for null. prefName is passed straight to
     * getSharedPreferences.
     */
    public static synchronized void putPrivatePreference(Context context, String prefName, String key, Object value) {
        try {
            if (null == context || null == key) {
                Logger2.logWithTagAndDetail("PRI_PREF_H", "putToPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return;
            }
            SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            // Checks run in order Boolean, Float, Long, Integer, String, Set, else String.valueOf
            // text. For example, an int 5 is boxed to Integer and stored with putInt, so reading
            // it back needs an Integer default.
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
                edit.putStringSet(key, (Set<String>) value);
            } else {
                edit.putString(key, String.valueOf(value));
            }
            edit.apply();
        } catch (Exception e) {
            Logger2.logEntry(true, "PRI_PREF_H", "putToPreference", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The result type follows defaultValue. Reading that int 5 with a 5L default makes getLong
     * throw ClassCastException, which is caught, so null is returned.
     */
    public static synchronized <T> T getPrivatePreference(Context context, String prefName, String key, T defaultValue) {
        try {
            if (null == context || null == key) {
                Logger2.logWithTagAndDetail("PRI_PREF_H", "getFromPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return null;
            }
            if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Set<?>) {
                return (T) context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getStringSet(key, (Set<String>) defaultValue);
            } else {
                // For any other default, including null, the default becomes its String.valueOf
                // text, so a missing key read with a null default returns "null".
                return (T) context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, String.valueOf(defaultValue));
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "PRI_PREF_H", "getFromPreference", "Exception: " + ex.getLocalizedMessage());
            return null;
        }
    }


}
