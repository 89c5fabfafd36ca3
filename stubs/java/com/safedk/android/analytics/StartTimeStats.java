package com.safedk.android.analytics;

/* Stand-in for the SafeDK SDK-monitoring library (analytics, not served by any registry; nothing is measured or sent): start-time measurements */
public class StartTimeStats {
    private static final StartTimeStats INSTANCE = new StartTimeStats();

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void stopMeasure(String signature) {
    }
}
