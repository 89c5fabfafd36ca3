package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the ControlBarVisibilityEvent; the single-letter accessors are the names the app calls */
public class ControlBarVisibilityEvent extends Event {
    private final boolean visible;

    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean a() {
        return visible;
    }
}
