package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the CompleteEvent */
public class CompleteEvent extends Event {
    public CompleteEvent() {
    }
}
