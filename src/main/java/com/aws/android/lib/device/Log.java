package com.aws.android.lib.device;

import android.content.Intent;
import android.os.Bundle;

/**
 * The log that LogImpl.getLog() hands out. Callers use several names for the same levels; the
 * short and older forms lead to debug, info, error and fatal.
 */
public interface Log {

    void debug(String s);

    void info(String s);

    void error(String s);

    void fatal(String s);

    void setLogLevel(int l);

    void enableFileLog(boolean enable);

    /** True while debug messages are written (level 0 and a label set). */
    boolean isDebug();

    boolean isVerbose();

    void setVerbose(boolean verbose);

    default void d(String s) { debug(s); }

    default void trace(String s) { debug(s); }

    default void logDebug(String s) { debug(s); }

    default void verbose(String s) { if (isVerbose()) debug(s); }

    default void log(String s) { info(s); }

    default void e(String s) { error(s); }

    default void f(String s) { fatal(s); }

    default void setLevel(int l) { setLogLevel(l); }

    default boolean isDebugEnabled() { return isDebug(); }

    default boolean isEnabled() { return isDebug(); }

    default boolean isLogEnabled() { return isDebug(); }

    default boolean isLoggable() { return isDebug(); }

    default boolean isLoggingEnabled() { return isDebug(); }

    /** Logs the intent's action, data and extras under the given tag. */
    default void logIntent(String tag, Intent intent) {
        if (!isDebug() || intent == null) return;
        StringBuilder sb = new StringBuilder(tag).append(" ").append(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(" ").append(key).append("=").append(extras.get(key));
            }
        }
        debug(sb.toString());
    }
}
