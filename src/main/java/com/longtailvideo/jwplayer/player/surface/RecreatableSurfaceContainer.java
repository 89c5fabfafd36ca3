/*
 * A video surface container that tears down its surface view tree when asked to recreate, so that
 * a later onAttached can build a new one.
 */
package com.longtailvideo.jwplayer.player.surface;

import android.content.Context;
import android.os.Handler;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerSettings;

public final class RecreatableSurfaceContainer extends VideoSurfaceContainer {
  public RecreatableSurfaceContainer(Context context, JWPlayerView playerView, Handler handler, PlayerSettings settings) {
    super(context, playerView, handler, settings);
  }

  private void removeAspectRatioLayout() {
    if (aspectRatioLayout != null) {
      playerView.removeView(aspectRatioLayout);
    }
  }

  @Override
  public final void recreateIfRequested(boolean recreate) {
    if (recreate) {
      releaseSurface();
    }
  }

  public final void releaseSurface() {
    if (surfaceView != null) {
      // Clearing the listener first keeps any callbacks the view fires from here on from reaching
      // the container.
      surfaceView.setSurfaceReadyListener(null);
      aspectRatioLayout.removeView(surfaceView.getView());
      // With surfaceView null and pending false, the next onAttached posts a fresh createSurface.
      surfaceView = null;
    }
    handler.post(this::removeAspectRatioLayout);
  }
}
