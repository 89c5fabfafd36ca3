package com.aws.android.lib.em;

import org.json.JSONObject;

/**
 * Reads a profile location's address object: city "ct", state "st", country "c", "zip" and
 * "dma"; null for an absent key.
 */
public class AddressParser {

    public final JSONObject json;

    public AddressParser(JSONObject json) {
        this.json = json;
    }

    private String get(String key) {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public String getCity() {
        return get("ct");
    }

    public String getState() {
        return get("st");
    }

    public String getCountry() {
        return get("c");
    }

    public String getZipCode() {
        return get("zip");
    }

    public String getDma() {
        return get("dma");
    }
}
