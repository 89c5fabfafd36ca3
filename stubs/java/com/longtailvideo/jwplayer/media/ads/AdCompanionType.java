package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): the kinds of companion ad */
public enum AdCompanionType {
    HTML, IFRAME, STATIC
}
