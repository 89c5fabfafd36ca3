package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SharingOpenEvent */
public class SharingOpenEvent extends Event {
    public SharingOpenEvent() {
    }
}
