package com.selrator.collision.logging;

import android.util.Log;

/**
 * The collision module's own debug log, to Android's log.
 */
public final class Log2 {
    private Log2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
