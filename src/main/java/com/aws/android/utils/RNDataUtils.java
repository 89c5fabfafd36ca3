/*
 * Converts React Native bridge arrays and maps into org.json values, recursing through nested
 * arrays and maps so that a whole tree is copied. A null input yields an empty JSON container
 * rather than an error. Numbers are always read and stored as doubles.
 */
package com.aws.android.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for react native data services.
 */
public class RNDataUtils {
    /**
     * Null elements are skipped rather than stored, so later elements shift down: [1, null, "a"]
     * becomes [1.0, "a"].
     */
    public static JSONArray toJsonArray(ReadableArray readableArray) throws JSONException {
        JSONArray array = new JSONArray();
        if (readableArray != null) {
            for (int i = 0; i < readableArray.size(); i++) {
                switch (readableArray.getType(i)) {
                    case Null:
                        break;
                    case Boolean:
                        array.put(readableArray.getBoolean(i));
                        break;
                    case Number:
                        array.put(readableArray.getDouble(i));
                        break;
                    case String:
                        array.put(readableArray.getString(i));
                        break;
                    // Nested maps and arrays go through the matching converter, which may call
                    // back here for deeper levels.
                    case Map:
                        array.put(toJsonObject(readableArray.getMap(i)));
                        break;
                    case Array:
                        array.put(toJsonArray(readableArray.getArray(i)));
                }
            }
        }
        return array;
    }

    /**
     * Unlike toJsonArray, a null value is kept as JSONObject.NULL, so the key survives: {a: null}
     * keeps key a with a JSON null.
     */
    public static JSONObject toJsonObject(ReadableMap readableMap) throws JSONException {
        JSONObject obj = new JSONObject();
        if (readableMap != null) {
            ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                switch (readableMap.getType(key)) {
                    case Null:
                        obj.put(key, JSONObject.NULL);
                        break;
                    case Boolean:
                        obj.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // getDouble is used for every number, so {n: 2} stores n as the double
                        // 2.0.
                        obj.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        obj.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        obj.put(key, RNDataUtils.toJsonObject(readableMap.getMap(key)));
                        break;
                    case Array:
                        obj.put(key, RNDataUtils.toJsonArray(readableMap.getArray(key)));
                        break;
                }
            }
        }
        return obj;
    }
}
