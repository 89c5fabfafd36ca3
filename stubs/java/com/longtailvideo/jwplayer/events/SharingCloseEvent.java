package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SharingCloseEvent */
public class SharingCloseEvent extends Event {
    public SharingCloseEvent() {
    }
}
