package com.selrator.collision.logging;

import com.selrator.collision.errors.DetectionError;

/**
 * Where the collision module sends its logs and detection errors; the engine hands in
 * CollisionLogger, which implements the four abstract methods. The module calls them under the
 * other names below, each of which goes to one of the four.
 */
public interface DiagnosticLogger {
    void onDetectionError(DetectionError error);

    void logUserMessage(String message);

    void logWithTagAndDetail(String tag, String method, String detail);

    void logEntry(boolean isProductionLog, String tag, String method, String detail);

    default void reportError(DetectionError error) {
        onDetectionError(error);
    }

    default void append(String message) {
        logUserMessage(message);
    }

    default void writeLine(String message) {
        logUserMessage(message);
    }

    default void log(String message) {
        logUserMessage(message);
    }

    default void logDebug(String message) {
        logUserMessage(message);
    }

    default void log(String tag, String method, String detail) {
        logWithTagAndDetail(tag, method, detail);
    }

    default void debug(String tag, String method, String detail) {
        logWithTagAndDetail(tag, method, detail);
    }

    default void logDebug(String tag, String method, String detail) {
        logWithTagAndDetail(tag, method, detail);
    }

    default void logMessage(String tag, String method, String detail) {
        logWithTagAndDetail(tag, method, detail);
    }

    default void log(boolean isProductionLog, String tag, String method, String detail) {
        logEntry(isProductionLog, tag, method, detail);
    }

    default void logEvent(boolean isProductionLog, String tag, String method, String detail) {
        logEntry(isProductionLog, tag, method, detail);
    }
}
