package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the FullscreenEvent; the single-letter accessors are the names the app calls */
public class FullscreenEvent extends Event {
    private final boolean fullscreen;

    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public boolean a() {
        return fullscreen;
    }
}
