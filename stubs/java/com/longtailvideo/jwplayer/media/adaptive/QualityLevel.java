package com.longtailvideo.jwplayer.media.adaptive;

/* Stand-in for the video player library (not served by any registry): one video quality that the viewer may pick; sorted by bitrate */
public class QualityLevel implements Comparable<QualityLevel> {
    private final int width;
    private final int height;
    private final int bitrate;
    private final String label;
    private int trackIndex = -1;
    private int playlistPosition;

    public QualityLevel(int width, int height, int bitrate, String label) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.label = label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getLabel() {
        return label;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getPlaylistPosition() {
        return playlistPosition;
    }

    public void setPlaylistPosition(int playlistPosition) {
        this.playlistPosition = playlistPosition;
    }

    @Override
    public int compareTo(QualityLevel other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
