package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the RelatedPlayEvent event */
public class RelatedPlayEvent extends Event {
    public RelatedPlayEvent() {
    }
}
