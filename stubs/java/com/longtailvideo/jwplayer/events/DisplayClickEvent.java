package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the DisplayClickEvent */
public class DisplayClickEvent extends Event {
    public DisplayClickEvent() {
    }
}
