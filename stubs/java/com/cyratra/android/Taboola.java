// Stand-in for Taboola's SDK (not served): the SDK's global state. The feed service is not rebuilt.
package com.cyratra.android;

import android.content.Context;

public final class Taboola {
    private static boolean initialized;
    private static String publisher;

    private Taboola() {
    }

    public static void internalGlobalInit(Context context) {
        initialized = true;
    }

    public static void init(String publisherName) {
        publisher = publisherName;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getPublisher() {
        return publisher;
    }
}
