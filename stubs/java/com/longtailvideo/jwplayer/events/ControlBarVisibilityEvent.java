package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the ControlBarVisibilityEvent event */
public class ControlBarVisibilityEvent extends Event {
    private final boolean visible;

    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
