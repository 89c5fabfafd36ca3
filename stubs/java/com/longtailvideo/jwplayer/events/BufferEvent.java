package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.core.PlayerState;

/* Stand-in for the video player library (not served by any registry): the BufferEvent; the single-letter accessors are the names the app calls */
public class BufferEvent extends Event {
    private final PlayerState oldState;

    public BufferEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    public PlayerState getOldState() {
        return oldState;
    }

    public PlayerState a() {
        return oldState;
    }
}
