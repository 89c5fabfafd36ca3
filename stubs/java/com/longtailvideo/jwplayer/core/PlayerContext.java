package com.longtailvideo.jwplayer.core;

/* Stand-in for the video player library (not served by any registry): the context a player runs in */
public class PlayerContext {
}
