package com.aws.android.lib.data.clog;

/**
 * The kinds of ads, logged in lower case.
 */
public enum AdType {
    BANNER,
    VIDEO
}
