package com.longtailvideo.jwplayer.core;

/* Stand-in for the video player library (not served by any registry): what a media provider reports about its playback */
public enum PlaybackStatus {
    IDLE(PlayerState.IDLE), BUFFERING(PlayerState.BUFFERING), PLAYING(PlayerState.PLAYING),
    PAUSED(PlayerState.PAUSED), COMPLETE(PlayerState.COMPLETE);

    public final PlayerState state;

    PlaybackStatus(PlayerState state) {
        this.state = state;
    }
}
