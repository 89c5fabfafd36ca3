package com.longtailvideo.jwplayer.fullscreen;

/* Stand-in for the video player library (not served by any registry): switches the host screen in and out of fullscreen */
public interface FullscreenHandler {
    void enterFullscreen();

    void exitFullscreen();
}
