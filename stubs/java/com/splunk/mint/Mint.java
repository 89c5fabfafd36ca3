// Stand-in for the Splunk MINT crash-reporting SDK (no registry serves it): it sends nothing
// anywhere and only writes what it is handed to the Android log, with the member names that the
// driving SDK's logger calls.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public final class Mint {
    private static final String TAG = "Mint";
    private static volatile boolean sessionActive;
    private static volatile boolean loggingDisabled;
    private static volatile String environment = "";
    private static volatile String userIdentifier = "";

    private Mint() {
    }

    /** Starts the session for the given application and API key. */
    public static void a(Application application, String apiKey) {
        sessionActive = true;
        Log.d(TAG, "session started (" + environment + ")");
    }

    /** Starts a new session. */
    public static void a(Application application) {
        sessionActive = true;
    }

    /** Closes the session. */
    public static void b(Application application) {
        sessionActive = false;
    }

    /** Sets the environment name. */
    public static void b(String environmentName) {
        environment = environmentName;
    }

    /** Flushes what is pending: nothing is kept, so there is nothing to send. */
    public static void c() {
    }

    /** Turns reporting off (true) or on (false). */
    public static void a(boolean disabled) {
        loggingDisabled = disabled;
    }

    /** Sets the user identifier attached to reports. */
    public static void a(String identifier) {
        userIdentifier = identifier;
    }

    /** Reports a handled exception. */
    public static void a(HashMap<String, Object> extraData, Exception exception) {
        if (!loggingDisabled) {
            Log.w(TAG, "exception for " + userIdentifier + " " + extraData, exception);
        }
    }

    /** Logs an event at the given level. */
    public static void a(String eventId, MintLogLevel level, HashMap<String, Object> extraData) {
        if (!loggingDisabled) {
            Log.d(TAG, level + " " + eventId + " " + extraData);
        }
    }
}
