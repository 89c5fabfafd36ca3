package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the WarningEvent */
public class WarningEvent extends Event {
    private final String message;

    public WarningEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
