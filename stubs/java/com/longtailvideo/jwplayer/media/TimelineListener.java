package com.longtailvideo.jwplayer.media;

import com.google.android.exoplayer2.Timeline;

/* Stand-in for the video player library (not served by any registry): told when the media engine's timeline changes */
public interface TimelineListener {
    void onTimelineChanged(Timeline timeline, Object manifest);
}
