/*
 * Holds error-report calls whose constructor and methods accept values but have empty bodies, so
 * calling them has no effect.
 */
package com.aws.android.lib.io;

public class WBHttpError {

    public WBHttpError(String url, int code, String response) {
    }

    public void reportMessage(String msg) {
    }

    public void logMessage(String message) {
    }

    public void setConnectionType(String connectionType) {
    }

    public void setConnectionStatus(String connectionStatus) {
    }
}
