package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdStartedEvent event */
public class AdStartedEvent extends Event {
    private final String tag;

    public AdStartedEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
