package com.safedk.android.internal;

/* Stand-in for the SafeDK SDK-monitoring library (analytics, not served by any registry; nothing is measured or sent): whether a monitored SDK is enabled; every SDK is */
public final class DexBridge {
    private DexBridge() {
    }

    public static boolean startMeasureIfSDKEnabled(String signature) {
        return true;
    }
}
