package com.longtailvideo.jwplayer.player.render;

import com.longtailvideo.jwplayer.player.PlayerApi;

/* Stand-in for the video player library (not served by any registry): what the renderer tells the surface container */
public interface SurfaceCallbacks {
    void setRenderer(PlayerApi renderer);

    void onAttached();

    void onReady();

    void onSurfaceAvailable();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void hideCover();

    default void recreateIfRequested(boolean recreate) {
    }
}
