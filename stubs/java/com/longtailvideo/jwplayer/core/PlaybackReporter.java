package com.longtailvideo.jwplayer.core;

/* Stand-in for the video player library (not served by any registry): told when the media engine plays, pauses or waits */
public interface PlaybackReporter {
    void onPlaying();

    void onPaused();

    void onWaiting();
}
