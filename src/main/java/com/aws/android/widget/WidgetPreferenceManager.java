/*
 * Stores per-widget settings in the private shared preferences file "wb_widget", keeping one
 * widget's keys apart from another's by appending an underscore and the suffix given at
 * construction. create builds a new manager and also keeps it in the static instance field. Every
 * getter and putter passes the caller's key through buildKey first. So a manager built with suffix
 * "42" reads and writes "theme_42" for the key "theme". removeKeysEndingWith deletes every stored
 * key with a given ending, across all widgets' entries in the file.
 */
package com.aws.android.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aws.android.lib.device.LogImpl;

import java.util.Map;

public class WidgetPreferenceManager {
    public static final String TAG = "WidgetPreferenceManager";
    public SharedPreferences prefs;
    public String suffix;
    /**
     * Holds the manager from the most recent create call, and each call overwrites it, so it
     * follows whichever widget was set up last.
     */
    public static WidgetPreferenceManager instance;

    public static WidgetPreferenceManager create(Context context, String param) {
        instance = new WidgetPreferenceManager(context, param);
        return instance;
    }

    public WidgetPreferenceManager(Context context, String param) {
        this.prefs = context.getSharedPreferences("wb_widget", Context.MODE_PRIVATE);
        suffix = param;
    }

    /**
     * The parameter shadows the suffix field, so matching uses the argument only. Any key ending
     * in that text matches: an argument "2" matches both "x_2" and "x_12".
     */
    public void removeKeysEndingWith(String suffix) {
        Map<String, ?> allPreferences = prefs.getAll();
        // All removals go into one editor and are written together by the single apply below, so
        // the file is never left with only part of the keys removed.
        SharedPreferences.Editor editor = prefs.edit();

        for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                LogImpl.getLog().d( TAG + " deleting preference: " + entry.getKey());
                editor.remove(entry.getKey());
            }
        }

        editor.apply(); // Use editor.commit() to save synchronously
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(buildKey(key), defaultValue);
    }

    /**
     * With suffix "7", key "units" becomes "units_7". A null or empty suffix leaves the key
     * unchanged, so such a manager shares keys with no widget suffix.
     */
    public final String buildKey(String key) {
        if(TextUtils.isEmpty(suffix)){
            return key;
        }
        return new StringBuilder().append(key).append("_").append(suffix).toString();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(buildKey(key), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(buildKey(key), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(buildKey(key), defaultValue);
    }

    public void putBoolean(String key, boolean value){
        // Each put opens its own editor and applies it at once. Because apply updates the
        // in-memory map before its disk write, a get that follows sees the new value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(buildKey(key), value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(buildKey(key), value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(buildKey(key), value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(buildKey(key), value);
        editor.apply();
    }
}
