package com.selrator.collision.logging;

import com.selrator.collision.errors.DetectionError;

/**
 * The logger the collision module uses when the engine hands in none: no callbacks reach the
 * engine; messages go to the device log through Log2.
 */
public class DefaultProductionLogger implements DiagnosticLogger {
    private static final String TAG = "CollisionModule";

    @Override
    public void onDetectionError(DetectionError error) {
        Log2.log(TAG, "Detection error: " + error);
    }

    @Override
    public void logUserMessage(String message) {
        Log2.debug(TAG, message);
    }

    @Override
    public void logWithTagAndDetail(String tag, String method, String detail) {
        Log2.debug(tag, method + ": " + detail);
    }

    @Override
    public void logEntry(boolean isProductionLog, String tag, String method, String detail) {
        Log2.log(tag, method + ": " + detail);
    }
}
