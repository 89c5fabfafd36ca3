package com.aws.android.lib.em;

import org.json.JSONObject;

/**
 * Reads the profile's settings object ("s"): the unit settings under the names that the
 * preferences upload (UserPreferenceRequest) gives them.
 */
public class SettingsJSONParser {

    public final JSONObject json;

    public SettingsJSONParser(JSONObject json) {
        this.json = json;
    }

    private String get(String key) {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public Setting parse() {
        Setting setting = new Setting();
        setting.setPressure(get("pressure"));
        setting.setTemperature(get("temperature"));
        setting.setDistance(get("distance"));
        setting.setRain(get("rain"));
        setting.setWind(get("wind"));
        setting.direction = get("direction");
        return setting;
    }
}
