package com.longtailvideo.jwplayer.core;

/* Stand-in for the video player library (not served by any registry): the player's current state and whether it shows controls */
public interface PlayerStateProvider {
    PlayerState getState();

    boolean hasControls();
}
