package com.longtailvideo.jwplayer.listeners;

/* Stand-in for the video player library (not served by any registry): the playback controller's name for the media engine's state and error callbacks */
public interface CaptionControls extends com.longtailvideo.jwplayer.callbacks.CaptionControls {
    void handlePlaybackState(boolean playing, int playbackState);

    @Override
    default void onStateChanged(boolean playWhenReady, int state) {
        handlePlaybackState(playWhenReady, state);
    }

    @Override
    default void onRenderedFirstFrame() {
    }

    @Override
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
