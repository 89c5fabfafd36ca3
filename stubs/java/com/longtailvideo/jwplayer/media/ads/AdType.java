package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): linear or overlay ads */
public enum AdType {
    LINEAR, NONLINEAR
}
