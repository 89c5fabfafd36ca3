package com.aws.android.lib.em;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Parser;
import com.aws.android.lib.device.LogImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser implements Parser {

    public static final String TAG = "ProfileParser";
    public JSONObject json;

    public ProfileParser(JSONObject json) {
        this.json = json;
    }

    public Location[] parseLocations() {
        Location[] locations = null;
        try {
            // getJSONArray throws rather than returning null when l is missing or not an array, so
            // the catch below leaves the result null.
            if (json != null && json.getJSONArray("l") != null) {
                JSONArray jsonArray = json.getJSONArray("l");
                ArrayList<Location> userLoctions = new ArrayList<Location>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            // The per-item try lets one bad entry be skipped while the rest still
                            // load.
                            try {
                                Location userLocation = new Location(new ProfileLocationJSONParser(jsonObject));
                                // Skip the placeholder location id
                                if(!userLocation.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000"))
                                    userLoctions.add(userLocation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached only after the array was read, so an empty l array gives a
                    // zero-length array rather than null.
                    locations = userLoctions.toArray(new Location[userLoctions.size()]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    public UserInfo parseUserInfo() {
        // This default is returned when ui is missing or malformed, because getJSONObject throws
        // before the sub-parser runs.
        UserInfo userInfo = new UserInfo();

        try {
            if (json != null && json.getJSONObject("ui") != null) {
                LogImpl.getLog().d(TAG+" jsonObject:  "+json);
                userInfo = new UserInfoParser(json.getJSONObject("ui")).parse();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    public Setting parseSettings() {
        // As with user info, a missing or malformed s section returns this empty default.
        Setting setting = new Setting();
        try {
            if (json != null && json.getJSONObject("s") != null) {
                LogImpl.getLog().d(TAG+" jsonObject:  "+json);
                setting = new SettingsJSONParser(json.getJSONObject("s")).parse();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return setting;
    }
}
