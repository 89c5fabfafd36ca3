package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the MuteEvent */
public class MuteEvent extends Event {
    private final boolean mute;

    public MuteEvent(boolean mute) {
        this.mute = mute;
    }

    public boolean getMute() {
        return mute;
    }
}
