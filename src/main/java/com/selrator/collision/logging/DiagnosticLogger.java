package com.selrator.collision.logging;

import com.selrator.collision.errors.DetectionError;

/**
 * Where the collision module sends its logs and detection errors; the engine hands in
 * CollisionLogger.
 */
public interface DiagnosticLogger {
    void onDetectionError(DetectionError error);

    void logUserMessage(String message);

    void logWithTagAndDetail(String tag, String method, String detail);

    void logEntry(boolean isProductionLog, String tag, String method, String detail);
}
