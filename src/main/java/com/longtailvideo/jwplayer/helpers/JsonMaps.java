/*
 * Converts between a String-to-String map and its JSON object text, with null passing through in
 * both directions.
 */
package com.longtailvideo.jwplayer.helpers;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMaps {
  @Nullable
  public static String toJsonString(@Nullable Map<String, String> map) {
    if (map == null)
      return null; 
    return (new JSONObject(map)).toString();
  }
  
  @Nullable
  public static Map<String, String> parseStringMap(@Nullable String json) {
    Map<String, String> map = null;
    // The literal "undefined" is treated like null, so both return null rather than an empty map.
    if (json != null && !json.equals("undefined")) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        map = new HashMap<String, String>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          map.put(key, jsonObject.getString(key));
        } 
      } catch (JSONException exception) {
        // The exception is only printed. Malformed text returns null, while a failure partway
        // through the keys returns the entries read so far.
        exception.printStackTrace();
      } 
    } 
    return map;
  }
}
