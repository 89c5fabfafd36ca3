package com.longtailvideo.jwplayer.listeners;

import com.longtailvideo.jwplayer.player.PlayerApi;

/* Stand-in for the video player library (not served by any registry): the playback controller's name for being told that a media engine is attached */
public interface FullscreenControls extends com.longtailvideo.jwplayer.controls.FullscreenControls {
    void attachPlayer(PlayerApi player);

    @Override
    default void attach(PlayerApi player) {
        attachPlayer(player);
    }
}
