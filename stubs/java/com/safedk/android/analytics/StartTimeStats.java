// Stand-in for SafeDK's start-time statistics (SafeDK's runtime is not served): keeps the start time of each open measure.
package com.safedk.android.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StartTimeStats {
    private static final StartTimeStats INSTANCE = new StartTimeStats();

    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void startMeasure(String sdk, String key) {
        started.put(key, System.nanoTime());
    }

    /** Closes the measure opened under the key; its length in nanoseconds, or -1 if none was open. */
    public long stopMeasure(String key) {
        Long start = started.remove(key);
        return start == null ? -1 : System.nanoTime() - start;
    }
}
