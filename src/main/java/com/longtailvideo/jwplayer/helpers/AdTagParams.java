/*
 * Adds caller-supplied key/value pairs to the cust_params query parameter of an IMA ads request's
 * tag URL. It either appends a new parameter or puts the pairs in front of an existing one. Each
 * pair is written as key%3Dvalue and pairs are joined with %26, so the whole list forms one
 * encoded query value.
 */
package com.longtailvideo.jwplayer.helpers;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class AdTagParams {
  public static void appendCustomParams(@Nullable AdsRequest adsRequest, @Nullable Map<String, String> params) {
    // A null request, null map or empty map leaves the URL untouched. The empty check also
    // guarantees at least one pair, so the deletion of the trailing separator always has three
    // characters to remove.
    if (adsRequest == null || params == null || params.isEmpty())
      return; 
    String adTagUrl = adsRequest.getAdTagUrl();
    StringBuilder builder = new StringBuilder();
    if (!adTagUrl.contains("cust_params=")) {
      builder.append("&");
      builder.append("cust_params=");
      // Example: {a="b c"} gives "&cust_params=a%3Db%2Bc" once the trailing %26 is dropped; keys
      // are written as given and only values are encoded.
      for (Map.Entry<String, String> entry : params.entrySet()) {
        builder.append(entry.getKey());
        builder.append("%3D");
        builder.append(encodeValue(entry.getValue()));
        builder.append("%26");
      } 
      // drop the trailing "%26"
      builder.delete(builder.length() - 3, builder.length());
      adsRequest.setAdTagUrl(adTagUrl.concat(builder.toString()));
      return;
    } 
    // insert right after the existing "cust_params=" key
    int index = adTagUrl.indexOf("cust_params=") + 12;
    builder = new StringBuilder(adTagUrl);
    for (Map.Entry<String, String> entry : params.entrySet()) {
      // Every pair is inserted at the same index, so pairs land in reverse iteration order ahead
      // of the existing values. Each pair's own %26 separates it from whatever follows.
      builder.insert(index, entry.getKey().concat("%3D").concat(encodeValue(entry.getValue())).concat("%26"));
    } 
    adsRequest.setAdTagUrl(builder.toString());
  }

  // Encoded once for the inner key=value list and once more for the cust_params query value.
  private static String encodeValue(String value) {
    try {
      return URLEncoder.encode(URLEncoder.encode(String.valueOf(value), "UTF-8"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // If UTF-8 encoding fails the raw value is used; a null value becomes the text "null" in
      // either path.
      return String.valueOf(value);
    }
  }
}
