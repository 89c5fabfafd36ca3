package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdMetaEvent */
public class AdMetaEvent extends Event {
    private final String tag;

    public AdMetaEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
