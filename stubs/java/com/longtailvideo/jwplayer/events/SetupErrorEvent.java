package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SetupErrorEvent event */
public class SetupErrorEvent extends Event {
    private final String message;

    public SetupErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
