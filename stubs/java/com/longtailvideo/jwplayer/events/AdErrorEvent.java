package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdErrorEvent; the single-letter accessors are the names the app calls */
public class AdErrorEvent extends Event {
    private final String message;
    private final String tag;

    public AdErrorEvent(String message, String tag) {
        this.message = message;
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public String a() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public String b() {
        return tag;
    }
}
