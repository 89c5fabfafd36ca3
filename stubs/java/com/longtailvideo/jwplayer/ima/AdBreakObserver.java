package com.longtailvideo.jwplayer.ima;

/* Stand-in for the video player library (not served by any registry): told when an ad break should go on and when the content resumes */
public interface AdBreakObserver {
    void resumeAdBreak();

    void onContentResumed();
}
