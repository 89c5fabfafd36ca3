package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdRequestEvent event */
public class AdRequestEvent extends Event {
    private final String tag;

    public AdRequestEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
