// Stand-in for the Prisadex ad SDK (not served): its log, written to the device log.
package com.prisadex.advertising;

import android.util.Log;

final class AdLogger {
    private static final String TAG = "Prisadex";

    private AdLogger() {
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
