package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the PlaylistCompleteEvent */
public class PlaylistCompleteEvent extends Event {
    public PlaylistCompleteEvent() {
    }
}
