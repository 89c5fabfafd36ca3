package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdScheduleEvent event */
public class AdScheduleEvent extends Event {
    private final String tag;

    public AdScheduleEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
