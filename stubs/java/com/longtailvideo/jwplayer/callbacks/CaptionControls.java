package com.longtailvideo.jwplayer.callbacks;

/* Stand-in for the video player library (not served by any registry): told of the media engine's state, errors and video size */
public interface CaptionControls {
    void onStateChanged(boolean playWhenReady, int state);

    void onPlayerError(Exception e);

    void onRenderedFirstFrame();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
