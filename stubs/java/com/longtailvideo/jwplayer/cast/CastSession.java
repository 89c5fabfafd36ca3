package com.longtailvideo.jwplayer.cast;

/* Stand-in for the video player library (not served by any registry): a cast session; casting is a device and is not rebuilt, this only holds the flag the controller reads */
public class CastSession {
    public boolean ignoreNextPlay;
}
