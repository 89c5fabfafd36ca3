package com.longtailvideo.jwplayer.core.api;

/* Stand-in for the video player library (not served by any registry): the web core's setup */
public class CoreConfig {
}
