// Stand-in for the Nimbus ad SDK (not served): why a request or a rendering failed.
package com.adsbynimbus;

public class NimbusError extends Exception {
    public enum ErrorType { NO_BID, NETWORK_ERROR, RENDERER_ERROR, CONTROLLER_ERROR, WEBVIEW_ERROR, NOT_INITIALIZED }

    public final ErrorType errorType;

    public NimbusError(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }
}
