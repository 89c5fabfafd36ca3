package com.longtailvideo.jwplayer.core;

/* Stand-in for the video player library (not served by any registry): the states a player moves through */
public enum PlayerState {
    IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR
}
