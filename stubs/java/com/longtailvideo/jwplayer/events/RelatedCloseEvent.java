package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the RelatedCloseEvent event */
public class RelatedCloseEvent extends Event {
    public RelatedCloseEvent() {
    }
}
