package com.longtailvideo.jwplayer.controls;

import com.longtailvideo.jwplayer.player.PlayerApi;

/* Stand-in for the video player library (not served by any registry): told when a media engine is attached to the player */
public interface FullscreenControls {
    void attach(PlayerApi player);
}
