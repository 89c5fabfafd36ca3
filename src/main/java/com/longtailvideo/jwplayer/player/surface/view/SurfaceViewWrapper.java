/*
 * Wraps a SurfaceView as a SurfaceProvider, forwarding the holder's created and destroyed
 * callbacks to the optional ready listener; size changes and redraw requests are ignored.
 */
package com.longtailvideo.jwplayer.player.surface.view;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.surface.SurfaceReadyListener;

public final class SurfaceViewWrapper extends SurfaceView implements SurfaceHolder.Callback2,
    SurfaceProvider {

  @Nullable
  public SurfaceReadyListener readyListener;

  public SurfaceViewWrapper(Context context) {
    super(context);
    // Registering in the constructor puts the callback in place before the view reaches a window
    // and its surface is created.
    getHolder().addCallback(this);
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final Surface getSurface() {
    // The holder's Surface object exists before the surface is created, so callers check isValid
    // before using it, as VideoSurfaceContainer.onSurfaceAvailable does.
    return getHolder().getSurface();
  }

  @Override
  public final void setSurfaceReadyListener(@Nullable SurfaceReadyListener surfaceTextureListener) {
    this.readyListener = surfaceTextureListener;
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    if (readyListener != null) {
      readyListener.onSurfaceCreated();
    }
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    if (readyListener != null) {
      readyListener.onSurfaceDestroyed();
    }
  }

  @Override
  public final void surfaceRedrawNeeded(SurfaceHolder holder) {

  }
}
