package com.longtailvideo.jwplayer.player.surface.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.surface.SurfaceReadyListener;

/**
 * TextureView form of the surface provider; creates one Surface lazily and caches it.
 */
public final class TextureViewWrapper extends TextureView implements
    TextureView.SurfaceTextureListener,
    SurfaceProvider {

  public Surface surface;
  @Nullable
  public SurfaceReadyListener readyListener;

  public TextureViewWrapper(Context context) {
    super(context);
    setSurfaceTextureListener(this);
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final synchronized Surface getSurface() {
    // Synchronized so concurrent callers share one Surface; before the texture is available
    // getSurfaceTexture is null and null is returned, like a not yet created surface.
    if (surface == null && getSurfaceTexture() != null) {
      surface = new Surface(getSurfaceTexture());
    }
    return surface;
  }

  @Override
  public final void setSurfaceReadyListener(@Nullable SurfaceReadyListener surfaceTextureListener) {
    this.readyListener = surfaceTextureListener;
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    if (readyListener != null) {
      readyListener.onSurfaceCreated();
    }
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    if (readyListener != null) {
      readyListener.onSurfaceDestroyed();
    }
    synchronized (this) {
      if (this.surface != null) {
        this.surface.release();
        this.surface = null;
      }
    }
    // Returning true lets the view release the SurfaceTexture; the cached Surface is released
    // and cleared above.
    return true;
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }
}
