// Stand-in for Taboola's SDK (not served): a value as JSON puts it: null becomes JSONObject.NULL.
package com.cyratra.android.utils;

import org.json.JSONObject;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static Object toJsonValue(Object value) {
        return value == null ? JSONObject.NULL : value;
    }
}
