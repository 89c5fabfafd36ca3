package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SetupErrorEvent; the single-letter accessors are the names the app calls */
public class SetupErrorEvent extends Event {
    private final String message;

    public SetupErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String a() {
        return message;
    }
}
