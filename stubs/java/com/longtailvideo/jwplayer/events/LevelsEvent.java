package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the LevelsEvent; the single-letter accessors are the names the app calls */
public class LevelsEvent extends Event {
    private final int currentQuality;
    private final List<QualityLevel> levels;

    public LevelsEvent(int currentQuality, List<QualityLevel> levels) {
        this.currentQuality = currentQuality;
        this.levels = levels;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }

    public int a() {
        return currentQuality;
    }

    public List<QualityLevel> getLevels() {
        return levels;
    }

    public List<QualityLevel> b() {
        return levels;
    }
}
