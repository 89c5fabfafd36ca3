package com.longtailvideo.jwplayer.events.listeners;

/* Stand-in for the video player library (not served by any registry): opens a link that the player page asked to open */
public interface WindowOpenHandler {
    void onWindowOpen(String url);
}
