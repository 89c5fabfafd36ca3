package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the ErrorEvent; the single-letter accessors are the names the app calls */
public class ErrorEvent extends Event {
    private final String message;
    private final Exception exception;

    public ErrorEvent(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public String a() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
