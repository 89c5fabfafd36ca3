package com.longtailvideo.jwplayer.player.surface;

/* Stand-in for the video player library (not served by any registry): told when a video surface appears or goes */
public interface SurfaceReadyListener {
    void onSurfaceCreated();

    void onSurfaceDestroyed();
}
