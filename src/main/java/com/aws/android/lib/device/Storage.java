package com.aws.android.lib.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeMap;

/**
 * A named key-value store on the device, kept across restarts in the application's
 * shared preferences file of the same name. Values are strings; booleans are stored as text.
 */
public class Storage {

    private final String name;
    private SharedPreferences prefs;

    public Storage(String name) {
        this.name = name;
        refresh();
    }

    /** Opens the backing file again, so values written by another instance are seen. */
    public void refresh() {
        prefs = AndroidContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        if (key == null) return null;
        Object value = prefs.getAll().get(key);
        return value != null ? value.toString() : null;
    }

    public String getValue(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public boolean putKeyValue(String key, String value) {
        if (key == null) return false;
        if (value == null) return remove(key);
        return prefs.edit().putString(key, value).commit();
    }

    public boolean putKeyValue(String key, boolean value) {
        return putKeyValue(key, String.valueOf(value));
    }

    public boolean put(String key, String value) {
        return putKeyValue(key, value);
    }

    public boolean remove(String key) {
        if (key == null || !prefs.contains(key)) return false;
        return prefs.edit().remove(key).commit();
    }

    /** The keys in sorted order. */
    public Enumeration keys() {
        return Collections.enumeration(new ArrayList<>(new TreeMap<String, Object>(prefs.getAll()).keySet()));
    }

    /** The value of the first key in sorted order, or null when the storage is empty. */
    public String getFirstEntry() {
        TreeMap<String, ?> all = new TreeMap<String, Object>(prefs.getAll());
        return all.isEmpty() ? null : String.valueOf(all.firstEntry().getValue());
    }

    /** Removes every key. */
    public void reset() {
        prefs.edit().clear().commit();
    }

    /** Removes every key and the backing file. */
    public void deleteFile() {
        reset();
        Context context = AndroidContext.getContext();
        new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), name + ".xml").delete();
        refresh();
    }

    /** Splits on every delimiter; empty pieces are kept, as is the piece after the last one. */
    public static String[] split(String s, char delimiter) {
        ArrayList<String> pieces = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == delimiter) {
                pieces.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (start < s.length()) pieces.add(s.substring(start));
        return pieces.toArray(new String[0]);
    }
}
