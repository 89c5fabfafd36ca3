package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the ControlsEvent; the single-letter accessors are the names the app calls */
public class ControlsEvent extends Event {
    private final boolean controls;

    public ControlsEvent(boolean controls) {
        this.controls = controls;
    }

    public boolean getControls() {
        return controls;
    }

    public boolean a() {
        return controls;
    }
}
