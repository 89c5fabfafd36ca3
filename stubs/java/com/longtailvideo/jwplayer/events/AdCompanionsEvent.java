package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdCompanionsEvent; the single-letter accessors are the names the app calls */
public class AdCompanionsEvent extends Event {
    private final String tag;

    public AdCompanionsEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String a() {
        return tag;
    }
}
