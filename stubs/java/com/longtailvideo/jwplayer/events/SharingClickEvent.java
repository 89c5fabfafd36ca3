package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SharingClickEvent */
public class SharingClickEvent extends Event {
    public SharingClickEvent() {
    }
}
