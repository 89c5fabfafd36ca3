package com.aws.android.lib.data.almanac;

import com.aws.android.lib.data.Parser;

import org.json.JSONObject;

/**
 * Reads the almanac answer: "sunriseDateTime" and "sunsetDateTime" in epoch milliseconds,
 * "moonPhase" (the phase code) and "moonPhaseImg" (the image name), in the object "r" when the
 * answer wraps its result, else at the top.
 */
public class JsonAlmanacParser implements Parser {
    private final JSONObject json;

    public JsonAlmanacParser(JSONObject json) {
        JSONObject result = json == null ? null : json.optJSONObject("r");
        this.json = result != null ? result : (json == null ? new JSONObject() : json);
    }

    public long getSunriseTime() {
        return json.has("sunriseDateTime") ? json.optLong("sunriseDateTime", Long.MIN_VALUE) : Long.MIN_VALUE;
    }

    public long getSunsetTime() {
        return json.has("sunsetDateTime") ? json.optLong("sunsetDateTime", Long.MIN_VALUE) : Long.MIN_VALUE;
    }

    public int getPhaseIconCode() {
        return json.optInt("moonPhase", 0);
    }

    public String getMoonphaseImageString() {
        return json.isNull("moonPhaseImg") ? null : json.optString("moonPhaseImg", null);
    }
}
