package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SharingOpenEvent event */
public class SharingOpenEvent extends Event {
    public SharingOpenEvent() {
    }
}
