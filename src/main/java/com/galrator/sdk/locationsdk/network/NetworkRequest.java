/*
 * Immutable description of one HTTP call for NetworkComponent, whose method is derived from the
 * body rather than passed in.
 */
package com.galrator.sdk.locationsdk.network;

import java.util.Map;

public class NetworkRequest {
  public enum NetworkMethod {POST, GET}
  public final String body;
  public final String url;
  public final Map<String, String> headers;
  public final NetworkMethod method;
  public final String tag;

  public NetworkRequest(
      String body,
      String url,
      Map<String, String> headers,
      String tag) {
    this.tag = tag;
    this.body = body;
    this.url = url;
    this.headers = headers;
    // A null body means GET, and any other body, even an empty one, means POST.
    if (body == null) {
      method = NetworkMethod.GET;
    } else {
      method = NetworkMethod.POST;
    }
  }
}
