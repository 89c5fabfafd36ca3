package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the RelatedCloseEvent; the single-letter accessors are the names the app calls */
public class RelatedCloseEvent extends Event {
    private final String method;

    public RelatedCloseEvent(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String a() {
        return method;
    }
}
