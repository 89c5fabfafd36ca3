package com.longtailvideo.jwplayer.media.adaptive;

/* Stand-in for the video player library (not served by any registry): makes the quality levels of a stream */
public final class QualityLevelFactory {
    private QualityLevelFactory() {
    }

    public static QualityLevel createAutoLevel() {
        return new QualityLevel(0, 0, Integer.MAX_VALUE, "Auto");
    }

    public static QualityLevel createLevel(int width, int height, int bitrate) {
        return new QualityLevel(width, height, bitrate, height > 0 ? height + "p" : (bitrate / 1000) + " kbps");
    }

    public static QualityLevel createLabeledLevel(int width, int height, int bitrate, String label) {
        return new QualityLevel(width, height, bitrate, label);
    }
}
