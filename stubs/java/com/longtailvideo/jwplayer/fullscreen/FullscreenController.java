package com.longtailvideo.jwplayer.fullscreen;

/* Stand-in for the video player library (not served by any registry): holds the fullscreen handler that the host screen set */
public class FullscreenController {
    public FullscreenHandler handler;
}
