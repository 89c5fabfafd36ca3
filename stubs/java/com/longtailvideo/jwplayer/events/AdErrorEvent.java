package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdErrorEvent event */
public class AdErrorEvent extends Event {
    private final String tag;
    private final String message;

    public AdErrorEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }
}
