package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdPlayEvent event */
public class AdPlayEvent extends Event {
    private final String tag;
    private final String creativeType;

    public AdPlayEvent(String tag, String creativeType) {
        this.tag = tag;
        this.creativeType = creativeType;
    }

    public String getTag() {
        return tag;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
