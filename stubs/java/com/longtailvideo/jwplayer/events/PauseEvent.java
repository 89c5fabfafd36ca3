package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.core.PlayerState;

/* Stand-in for the video player library (not served by any registry): the PauseEvent; the single-letter accessors are the names the app calls */
public class PauseEvent extends Event {
    private final PlayerState oldState;

    public PauseEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    public PlayerState getOldState() {
        return oldState;
    }

    public PlayerState a() {
        return oldState;
    }
}
