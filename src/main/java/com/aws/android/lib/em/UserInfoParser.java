package com.aws.android.lib.em;

import org.json.JSONObject;

/**
 * Reads the profile's user info object ("ui"), by the names of UserInfo's fields.
 */
public class UserInfoParser {

    public final JSONObject json;

    public UserInfoParser(JSONObject json) {
        this.json = json;
    }

    public UserInfo parse() {
        UserInfo info = new UserInfo();
        if (json != null) {
            info.setDisplayName(json.isNull("displayName") ? null : json.optString("displayName"));
            info.setEmail(json.isNull("email") ? null : json.optString("email"));
            info.setGender(json.isNull("gender") ? null : json.optString("gender"));
            info.setAge(json.optInt("age", 0));
        }
        return info;
    }
}
