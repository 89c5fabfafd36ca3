/*
 * Defines an authentication exception whose two public constructors log and time their own
 * construction through StartTimeStats. Each passes the caller's message, and cause, to
 * TwitterException only when the DexBridge check for that constructor returns true; otherwise it
 * passes DISABLED_MESSAGE. Each public constructor gets the stats instance inside an argument
 * expression, the only place code can run before super(). It forwards that instance through a
 * private constructor so stopMeasure runs once super() has returned.
 */
package com.twitter.sdk.android.core;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class TwitterAuthException extends TwitterException {
    /**
     * Each constructor uses its own key string for the log line, the enabled check and
     * stopMeasure, so log and timing entries can be told apart per constructor.
     */
    private static final String INIT_MESSAGE =
            "Lcom/twitter/sdk/android/core/TwitterAuthException;-><init>(Ljava/lang/String;)V";
    private static final String INIT_MESSAGE_CAUSE =
            "Lcom/twitter/sdk/android/core/TwitterAuthException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V";
    private static final String DISABLED_MESSAGE = "SafeDK: SDK com.twitter has been disabled";

    public TwitterAuthException(String message) {
        this(message, startExecution(INIT_MESSAGE));
    }

    private TwitterAuthException(String message, StartTimeStats stats) {
        super(isSdkEnabled(INIT_MESSAGE) ? message : DISABLED_MESSAGE);
        stats.stopMeasure(INIT_MESSAGE);
    }

    public TwitterAuthException(String message, Throwable cause) {
        this(message, cause, startExecution(INIT_MESSAGE_CAUSE));
    }

    private TwitterAuthException(String message, Throwable cause, StartTimeStats stats) {
        // The enabled check is evaluated once and passed as a parameter, so the message and the
        // cause in the next constructor use the same answer.
        this(message, cause, stats, isSdkEnabled(INIT_MESSAGE_CAUSE));
    }

    // When the SDK is disabled only the placeholder message is kept, without the cause
    private TwitterAuthException(String message, Throwable cause, StartTimeStats stats, boolean enabled) {
        super(enabled ? message : DISABLED_MESSAGE, enabled ? cause : null);
        stats.stopMeasure(INIT_MESSAGE_CAUSE);
    }

    private static StartTimeStats startExecution(String methodString) {
        Logger.d("Twitter|SafeDK: Execution> " + methodString);
        return StartTimeStats.getInstance();
    }

    private static boolean isSdkEnabled(String methodString) {
        Logger.d("Twitter|SafeDK: Execution> " + methodString);
        return DexBridge.startMeasureIfSDKEnabled("com.twitter|" + methodString);
    }
}
