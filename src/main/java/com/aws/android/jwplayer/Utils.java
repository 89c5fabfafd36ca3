/*
 * Recursively converts org.json trees into React Native writable arrays and maps so JSON data can
 * be passed across the bridge. The array and map converters call each other for nested values, and
 * a null input yields an empty container. A factory for a Gson instance with default settings sits
 * alongside them.
 */
package com.aws.android.jwplayer;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Each element is pushed by its runtime type. Numbers that are neither Integer nor Double,
     * such as a Long for 3000000000, are pushed as their toString() text. A JSON null element has
     * no branch of its own, so it is pushed as the string "null".
     */
    public static WritableArray toWritableArray(JSONArray jsonArray) throws JSONException {
        WritableArray writableArray = new WritableNativeArray();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object instanceof JSONObject) {
                    writableArray.pushMap(toWritableMap((JSONObject) object));
                } else if (object instanceof JSONArray) {
                    writableArray.pushArray(toWritableArray((JSONArray) object));
                } else if (object instanceof Boolean) {
                    writableArray.pushBoolean((Boolean) object);
                } else if (object instanceof Integer) {
                    writableArray.pushInt((Integer) object);
                } else if (object instanceof Double) {
                    writableArray.pushDouble((Double) object);
                } else if (object instanceof String) {
                    writableArray.pushString((String) object);
                } else {
                    writableArray.pushString(object.toString());
                }
            }
        }
        return writableArray;
    }

    /**
     * Keys are copied in the iterator's order. JSONObject.NULL becomes a real null entry, unlike
     * in the array converter, and any other number type is stored as its toString() text.
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        WritableMap writableMap = new WritableNativeMap();
        if (null != jsonObject) {
            Iterator<String> iterator = jsonObject.keys();
            if (null != iterator) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONObject) {
                        writableMap.putMap(key, toWritableMap((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        writableMap.putArray(key, toWritableArray((JSONArray) value));
                    } else if (value instanceof Boolean) {
                        writableMap.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        writableMap.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        writableMap.putDouble(key, (Double) value);
                    } else if (value instanceof String) {
                        writableMap.putString(key, (String) value);
                    } else if (value == JSONObject.NULL) {
                        writableMap.putNull(key);
                    } else {
                        writableMap.putString(key, value.toString());
                    }
                }
            }
        }
        return writableMap;
    }

    /**
     * Builds a Gson instance without any custom settings.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .create();
    }
}
