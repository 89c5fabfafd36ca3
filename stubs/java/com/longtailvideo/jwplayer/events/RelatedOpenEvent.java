package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the RelatedOpenEvent event */
public class RelatedOpenEvent extends Event {
    public RelatedOpenEvent() {
    }
}
