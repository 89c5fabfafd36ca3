package com.selrator.sdk.adapters;

/**
 * Provides a hook so SDK can send logs to be
 * propagated to App Layer
 */
public interface LogAdapter {
    /**
     * Hook to log an error message
     *
     * @param error - Error Message
     */
    void logWithStatus(boolean success, String error);

    /**
     * Hook to log a simple info message
     *
     * @param message - Simple info message
     */
    void log(String message);
}
