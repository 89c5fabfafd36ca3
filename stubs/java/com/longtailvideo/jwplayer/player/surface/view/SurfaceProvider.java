package com.longtailvideo.jwplayer.player.surface.view;

import android.view.Surface;
import android.view.View;

import com.longtailvideo.jwplayer.player.surface.SurfaceReadyListener;

/* Stand-in for the video player library (not served by any registry): a view that offers a surface to draw video on */
public interface SurfaceProvider {
    View getView();

    Surface getSurface();

    void setSurfaceReadyListener(SurfaceReadyListener listener);
}
