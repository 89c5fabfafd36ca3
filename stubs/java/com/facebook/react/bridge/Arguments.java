/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap makeNativeMap(Map<String, ?> objects) {
        WritableMap map = createMap();
        if (objects != null) {
            map.merge(JavaOnlyMap.from(objects));
        }
        return map;
    }

    public static WritableArray makeNativeArray(List<?> objects) {
        return objects == null ? createArray() : JavaOnlyArray.from(objects);
    }
}
