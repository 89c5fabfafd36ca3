package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the BeforePlayEvent */
public class BeforePlayEvent extends Event {
    public BeforePlayEvent() {
    }
}
