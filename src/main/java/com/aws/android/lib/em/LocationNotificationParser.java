package com.aws.android.lib.em;

import com.aws.android.lib.data.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the notification options object, keyed "no" inside a profile location.
 */
public class LocationNotificationParser implements Parser {
    public JSONObject json;

    public LocationNotificationParser(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing or non-boolean "ine" is logged and treated as disabled.
     */
    public boolean isNotificationEnabled() {

        boolean isNotificationEnabledFlag = false;

        try {
            isNotificationEnabledFlag = json.getBoolean("ine");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isNotificationEnabledFlag;
    }
}
