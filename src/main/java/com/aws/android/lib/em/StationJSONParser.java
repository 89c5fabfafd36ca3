package com.aws.android.lib.em;

import org.json.JSONObject;

/**
 * Reads a profile location's weather station object: "id", "nm", "pid" and its coordinates "c".
 */
public class StationJSONParser {

    public final JSONObject json;
    private final CoordinateParser coordinates;

    public StationJSONParser(JSONObject json) {
        this.json = json;
        this.coordinates = new CoordinateParser(json == null ? null : json.optJSONObject("c"));
    }

    public String getStationId() {
        return json == null || json.isNull("id") ? null : json.optString("id");
    }

    public String getStationName() {
        return json == null || json.isNull("nm") ? null : json.optString("nm");
    }

    public int getProviderId() {
        return json == null ? 0 : json.optInt("pid", 0);
    }

    public double getLat() {
        return coordinates.getLat();
    }

    public double getLon() {
        return coordinates.getLon();
    }
}
