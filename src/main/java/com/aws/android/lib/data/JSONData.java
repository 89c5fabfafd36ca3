package com.aws.android.lib.data;

import org.json.JSONObject;

/**
 * Base for data read from an org.json object: the getters give null (or the default) for a missing
 * object, a missing key or a JSON null.
 */
public abstract class JSONData extends Data {

    protected final String getString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    protected final Integer getInteger(JSONObject json, String key) {
        Double d = getDouble(json, key);
        return d == null ? null : Integer.valueOf(d.intValue());
    }

    protected final Long getLong(JSONObject json, String key) {
        Double d = getDouble(json, key);
        return d == null ? null : Long.valueOf(d.longValue());
    }

    protected final Double getDouble(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        double d = json.optDouble(key);
        return Double.isNaN(d) ? null : Double.valueOf(d);
    }

    protected final boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }
}
