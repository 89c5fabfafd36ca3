package com.longtailvideo.jwplayer.freewheel;

/* Stand-in for the video player library (not served by any registry): the FreeWheel ad controller; that ad service is not rebuilt, and nothing here creates one */
public interface FwController {
    void onContentPlay();

    void onContentLoaded();

    void onBeforeComplete();
}
