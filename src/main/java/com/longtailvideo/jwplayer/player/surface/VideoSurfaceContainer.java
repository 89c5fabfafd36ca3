/*
 * Builds the video output view tree inside the player view and hands its Surface to the renderer.
 * onAttached posts createSurface to the handler, which puts a SurfaceView or TextureView wrapper
 * and a black cover into an AspectRatioFrameLayout at the back of the player view. When the
 * surface is created, the listener waits until onReady has counted down surfaceLatch before
 * passing the surface on. Resize and cover changes are also posted to the handler, so they run on
 * its thread after any earlier posted createSurface.
 */
package com.longtailvideo.jwplayer.player.surface;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerSettings;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.render.SurfaceCallbacks;
import com.longtailvideo.jwplayer.player.surface.view.SurfaceProvider;
import com.longtailvideo.jwplayer.player.surface.view.SurfaceViewWrapper;
import com.longtailvideo.jwplayer.player.surface.view.TextureViewWrapper;

import java.util.concurrent.CountDownLatch;

public class VideoSurfaceContainer implements SurfaceCallbacks {
  public final Context context;
  public final JWPlayerView playerView;
  public AspectRatioFrameLayout aspectRatioLayout;
  public final Handler handler;
  public final PlayerSettings settings;
  public SurfaceProvider surfaceView;
  public View coverView;
  public PlayerApi renderer;
  /**
   * Each onAttached creates a new latch with a count of one, and onReady releases it, so onReady
   * must come after onAttached.
   */
  public CountDownLatch surfaceLatch;
  /**
   * True from the post in onAttached until createSurface assigns surfaceView, so repeated
   * onAttached calls made before the handler runs post only one createSurface.
   */
  public boolean pending;

  public SurfaceReadyListener surfaceListener = new SurfaceReadyListener() {
    @Override
    public void onSurfaceCreated() {
      try {
        // Hand the surface to the renderer only once it has signalled readiness.
        if (surfaceLatch != null) {
          // Blocks the thread that delivers the surface callback until onReady; if that thread is
          // interrupted, the surface is not handed over.
          surfaceLatch.await();
          if (renderer != null) {
            renderer.setSurface(surfaceView.getSurface());
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onSurfaceDestroyed() {
      if (renderer != null) {
        // Detaches the renderer from the surface that is being destroyed.
        renderer.setSurface((Surface) null);
      }
    }
  };

  public VideoSurfaceContainer(Context context, JWPlayerView playerView, Handler handler, PlayerSettings settings) {
    this.context = context;
    this.playerView = playerView;
    this.handler = handler;
    this.settings = settings;
  }

  @Override
  public final void setRenderer(PlayerApi renderer) {
    this.renderer = renderer;
  }

  @Override
  public final void onAttached() {
    surfaceLatch = new CountDownLatch(1);
    if (this.surfaceView == null && !pending) {
      boolean useTextureView = settings.config.useTextureView();
      pending = true;
      createSurfaceAsync(useTextureView);
    }
  }

  @Override
  public final void onReady() {
    surfaceLatch.countDown();
  }

  @Override
  public final void onSurfaceAvailable() {
    if (surfaceView != null) {
      Surface surface = surfaceView.getSurface();
      // The wrapper can return a null Surface (TextureViewWrapper does before its texture exists)
      // or one that is not yet valid; both are skipped.
      if (surface != null && surface.isValid()) {
        renderer.setSurface(surface);
      }
    }
  }

  public final void createSurfaceAsync(boolean useTextureView) {
    handler.post(() -> createSurface(useTextureView));
  }

  private void createSurface(boolean useTextureView) {
    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layout.gravity = Gravity.CENTER;

    aspectRatioLayout = new AspectRatioFrameLayout(this.context);
    aspectRatioLayout.setLayoutParams(layout);

    surfaceView = useTextureView ? new TextureViewWrapper(this.context) : new SurfaceViewWrapper(this.context);
    surfaceView.getView().setLayoutParams(layout);
    surfaceView.setSurfaceReadyListener(surfaceListener);
    // surfaceView now guards against a second tree; a later release clears it for a new one.
    pending = false;

    coverView = new View(this.context);
    coverView.setBackgroundColor(Color.BLACK);
    coverView.setLayoutParams(layout);

    aspectRatioLayout.addView(surfaceView.getView());
    // The cover is added after the surface view, so it is drawn on top and hides the video until
    // hideCover runs.
    aspectRatioLayout.addView(coverView);
    // Index 0 places the tree behind all of the player view's other children.
    playerView.addView(aspectRatioLayout, 0);
  }

  @Override
  public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    // Debug message; built but never logged.
    new StringBuilder("onVideoSizeChanged(").append(width).append(", ").append(height).append(", ").append(unappliedRotationDegrees).append(", ").append(pixelWidthHeightRatio).append(")");
    // A height of 0 falls back to a ratio of 1 to avoid dividing by zero; 1920 by 1080 gives about
    // 1.78.
    float aspectRatio = height == 0 ? 1 : (width / (float) height);
    String resizing = settings.config.getStretching();
    // "uniform" and "none" fit the whole frame inside the view, "fill" zooms to cover the view and
    // crops, and "exactfit" stretches to the view, ignoring the ratio; any other value changes
    // nothing.
    switch (resizing) {
      case "uniform":
      case "none":
        handler.post(() -> applyFitAspectRatio(aspectRatio));
        break;
      case "fill":
        handler.post(() -> applyFillAspectRatio(aspectRatio));
        break;
      case "exactfit":
        handler.post(this::applyExactFitMode);
        break;
    }
  }

  private void applyFitAspectRatio(float aspectRatio) {
    aspectRatioLayout.setAspectRatio(aspectRatio);
    aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
  }

  private void applyFillAspectRatio(float aspectRatio) {
    aspectRatioLayout.setAspectRatio(aspectRatio);
    aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
  }

  private void applyExactFitMode() {
    aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
  }

  @Override
  public final void hideCover() {
    handler.post(() -> setCoverVisibility(View.INVISIBLE));
  }

  private void setCoverVisibility(int visibility) {
    if (coverView != null) {
      coverView.setVisibility(visibility);
    }
  }

}
