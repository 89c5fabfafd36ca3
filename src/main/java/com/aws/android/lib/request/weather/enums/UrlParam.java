package com.aws.android.lib.request.weather.enums;

/**
 * A value that a request puts into its query string.
 */
public interface UrlParam {
    String getValue();
}
