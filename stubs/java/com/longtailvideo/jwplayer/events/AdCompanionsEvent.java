package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdCompanionsEvent event */
public class AdCompanionsEvent extends Event {
    private final String tag;

    public AdCompanionsEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
