/*
 * Contract for objects that can render themselves as a JSONObject, as consumed by
 * AdJsonParser.toJsonArray.
 */
package com.longtailvideo.jwplayer.helpers;

import org.json.JSONObject;

public interface JsonSerializable {
  JSONObject toJson();
}
