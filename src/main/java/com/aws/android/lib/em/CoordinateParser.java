package com.aws.android.lib.em;

import org.json.JSONObject;

/**
 * Reads a profile coordinates object: "lat" and "lon", as numbers or numeric strings; 0 when
 * absent or unreadable.
 */
public class CoordinateParser {

    public final JSONObject json;

    public CoordinateParser(JSONObject json) {
        this.json = json;
    }

    public double getLat() {
        return json == null ? 0 : json.optDouble("lat", 0);
    }

    public double getLon() {
        return json == null ? 0 : json.optDouble("lon", 0);
    }
}
