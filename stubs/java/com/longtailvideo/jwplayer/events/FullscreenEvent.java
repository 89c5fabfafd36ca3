package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the FullscreenEvent event */
public class FullscreenEvent extends Event {
    private final boolean fullscreen;

    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }
}
