package com.aws.android.lib.data.clog;

/**
 * The SDKs that serve the app's ads, as logged.
 */
public enum AdSDK {
    AppNexus,
    JWPlayer,
    Taboola
}
