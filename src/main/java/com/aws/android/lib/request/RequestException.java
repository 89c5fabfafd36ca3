package com.aws.android.lib.request;

/**
 * Thrown when a request can't be made, for example without a location.
 */
public class RequestException extends Exception {
    private Request request;

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Request request) {
        super(message);
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
