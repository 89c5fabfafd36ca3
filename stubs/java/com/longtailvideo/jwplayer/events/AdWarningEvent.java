package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdWarningEvent */
public class AdWarningEvent extends Event {
    private final String message;

    public AdWarningEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
