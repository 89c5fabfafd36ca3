/*
 * Wraps the android.util.Log debug, verbose and info calls so they emit only while
 * WeatherBugAdManager.loggingEnabled is true, prefixing each tag with "WBMobileAds:" and the given
 * name.
 */
package com.aws.android;

import android.util.Log;

import com.aws.android.ad.WeatherBugAdManager;

public class Logger {

    public static void debug(String name, String message) {
        if (WeatherBugAdManager.loggingEnabled)
            Log.d("WBMobileAds:"+name, message);
    }

    public static void verbose(String name, String message) {
        if (WeatherBugAdManager.loggingEnabled)
            Log.v("WBMobileAds:"+name, message);
    }

    public static void info(String name, String message) {
        if (WeatherBugAdManager.loggingEnabled)
            Log.i("WBMobileAds:"+name, message);
    }
}
