package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdPauseEvent event */
public class AdPauseEvent extends Event {
    private final String tag;

    public AdPauseEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
