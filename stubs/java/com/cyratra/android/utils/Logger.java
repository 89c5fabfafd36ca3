// Stand-in for Taboola's SDK (not served): the SDK's log, written to android.util.Log.
package com.cyratra.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void c(String tag, String message) {
        Log.v(tag, message);
    }

    public static void a(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
