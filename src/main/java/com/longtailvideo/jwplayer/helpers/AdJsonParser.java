/*
 * Turns fields of an ad JSON object into enum values and turns a list of serializable items into a
 * JSONArray. A field that is absent or empty falls back to a fixed default.
 */
package com.longtailvideo.jwplayer.helpers;

import android.text.TextUtils;

import com.longtailvideo.jwplayer.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdJsonParser {
  public static final AdCompanionType defaultCompanionType = AdCompanionType.HTML;
  
  /**
   * Assigned in the static block below; used when "adposition" is missing or empty.
   */
  public static final AdPosition defaultPosition;
  
  public static final AdSource defaultSource = AdSource.VAST;
  
  static {
    defaultPosition = AdPosition.UNKNOWN;
  }
  
  public static AdCompanionType parseCompanionType(JSONObject json) {
    String type = json.optString("type");
    // optString yields "" for a missing key, so absence picks the default. Otherwise the text is
    // upper-cased with Locale.US, e.g. "html" becomes HTML, and Enum.valueOf throws
    // IllegalArgumentException for a name with no matching constant.
    return type.isEmpty() ? defaultCompanionType : AdCompanionType.valueOf(type.toUpperCase(Locale.US));
  }
  
  public static AdPosition parseAdPosition(JSONObject json) {
    String position = json.optString("adposition");
    // Same rule for "adposition": missing or empty gives UNKNOWN, and any other text must match an
    // AdPosition constant name after upper-casing.
    return position.isEmpty() ? defaultPosition : AdPosition.valueOf(position.toUpperCase(Locale.US));
  }
  
  public static AdSource parseAdSource(JSONObject json) {
    String client = json.optString("client");
    // TextUtils.isEmpty covers both null and empty, so a missing "client" yields VAST; other
    // values go to AdSource.fromString.
    return TextUtils.isEmpty(client) ? defaultSource : AdSource.fromString(client);
  }
  
  public static JSONArray toJsonArray(List<? extends JsonSerializable> items) {
    // A null list gives null rather than an empty array, while an empty list gives an empty array;
    // items keep their list order.
    if (items == null)
      return null; 
    JSONArray array = new JSONArray();
    for (JsonSerializable item : items)
      array.put(item.toJson()); 
    return array;
  }
}
