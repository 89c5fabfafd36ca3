package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the BeforeCompleteEvent */
public class BeforeCompleteEvent extends Event {
    public BeforeCompleteEvent() {
    }
}
