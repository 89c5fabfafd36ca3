/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A map of the values that cross the bridge (null, Boolean, Double, String, maps and arrays). */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBacking = new LinkedHashMap<>();

    public JavaOnlyMap() {
    }

    public static JavaOnlyMap from(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.mBacking.put(entry.getKey(), wrap(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        if (value instanceof Number && !(value instanceof Double)) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return from((Map<String, ?>) value);
        }
        if (value instanceof List) {
            return JavaOnlyArray.from((List<?>) value);
        }
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return mBacking.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBacking.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBacking.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBacking.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBacking.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBacking.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBacking.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBacking.get(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return new DynamicFromObject(mBacking.get(name));
    }

    @Override
    public ReadableType getType(String name) {
        return DynamicFromObject.typeOf(mBacking.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mBacking.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBacking.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ReadableMap) {
                value = ((ReadableMap) value).toHashMap();
            } else if (value instanceof ReadableArray) {
                value = ((ReadableArray) value).toArrayList();
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    @Override
    public void putNull(String key) {
        mBacking.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBacking.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBacking.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBacking.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mBacking.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBacking.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBacking.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        ReadableMapKeySetIterator it = source.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            mBacking.put(key, wrap(source.toHashMap().get(key)));
        }
    }

    @Override
    public WritableMap copy() {
        JavaOnlyMap copy = new JavaOnlyMap();
        copy.merge(this);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyMap && mBacking.equals(((JavaOnlyMap) o).mBacking);
    }

    @Override
    public int hashCode() {
        return mBacking.hashCode();
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
