package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

/* Stand-in for the video player library (not served by any registry): the setup a player view was made with */
public class PlayerSettings {
    public final PlayerConfig config;

    public PlayerSettings(PlayerConfig config) {
        this.config = config;
    }
}
