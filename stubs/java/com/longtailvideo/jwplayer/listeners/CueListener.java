package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/* Stand-in for the video player library (not served by any registry): told of the subtitle cues to show */
public interface CueListener {
    void updateSubtitleCues(List<Cue> cues);
}
