/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A list of the values that cross the bridge (null, Boolean, Double, String, maps and arrays). */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBacking = new ArrayList<>();

    public JavaOnlyArray() {
    }

    public static JavaOnlyArray from(List<?> list) {
        JavaOnlyArray result = new JavaOnlyArray();
        for (Object value : list) {
            result.mBacking.add(JavaOnlyMap.wrap(value));
        }
        return result;
    }

    @Override
    public int size() {
        return mBacking.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBacking.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBacking.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBacking.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBacking.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBacking.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBacking.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBacking.get(index);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return new DynamicFromObject(mBacking.get(index));
    }

    @Override
    public ReadableType getType(int index) {
        return DynamicFromObject.typeOf(mBacking.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mBacking) {
            if (value instanceof ReadableMap) {
                value = ((ReadableMap) value).toHashMap();
            } else if (value instanceof ReadableArray) {
                value = ((ReadableArray) value).toArrayList();
            }
            result.add(value);
        }
        return result;
    }

    @Override
    public void pushNull() {
        mBacking.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBacking.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBacking.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBacking.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mBacking.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        mBacking.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBacking.add(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyArray && mBacking.equals(((JavaOnlyArray) o).mBacking);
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
