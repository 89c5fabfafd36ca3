/*
 * Listens to advertising and ready events and adjusts the player's WebView rendering layer and
 * enabled state around ads. The controller registers itself with both dispatchers when
 * constructed, so creating one instance is enough to start receiving events. When a
 * JavaScript-type ad plays, the playback provider is stopped and the WebView switches to a
 * hardware layer. Skipping such an ad, or ending a VAST ad break, switches it back to software. On
 * API level 18 or lower, config flags can also request a disable/enable cycle of the player after
 * an ad completes or is skipped, and on ready.
 */
package com.longtailvideo.jwplayer.helpers;

import android.os.Build;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.dispatch.AdvertisingDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ReadyDispatcher;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.SetupEventType;
import com.longtailvideo.jwplayer.core.playback.BaseProvider;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdBreakEndListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPlayListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdSkippedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnReadyListener;
import com.longtailvideo.jwplayer.media.ads.AdSource;

public final class AdWebViewController implements OnAdBreakEndListener, OnAdCompleteListener, OnAdPlayListener, OnAdSkippedListener, OnReadyListener {
  public final PlayerCore player;
  
  public final BaseProvider playback;
  
  public final WebView webView;
  
  public AdWebViewController(WebView webView, PlayerCore player, AdvertisingDispatcher advertisingDispatcher, ReadyDispatcher readyDispatcher, BaseProvider playback) {
    this.player = player;
    this.playback = playback;
    this.webView = webView;
    // Registration happens here in the constructor, so callbacks can arrive as soon as the
    // instance exists.
    advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_END, this);
    advertisingDispatcher.addListener(AdvertisingEventType.AD_COMPLETE, this);
    advertisingDispatcher.addListener(AdvertisingEventType.AD_SKIPPED, this);
    advertisingDispatcher.addListener(AdvertisingEventType.AD_PLAY, this);
    readyDispatcher.addListener(SetupEventType.READY, this);
  }
  
  public final void applyLayerType(boolean softwareLayer) {
    WebView webView = this.webView;
    // 1 = software layer, 2 = hardware layer
    int layerType = softwareLayer ? 1 : 2;
    webView.setLayerType(layerType, null);
  }
  
  public static boolean isJavaScriptAdType(String creativeType) {
    // Only the exact strings "application/javascript" and "vpaid-js" count; null or any other
    // creative type returns false.
    return ("application/javascript".equals(creativeType) || "vpaid-js".equals(creativeType));
  }
  
  public final void refreshLayer() {
    // Runs only when the API level is 18 or lower and isRefreshAfterAdEnabled is set; otherwise
    // nothing happens.
    if (Build.VERSION.SDK_INT <= 18 && this.player.getConfig().isRefreshAfterAdEnabled()) {
      PlayerCore player = this.player;
      // Toggling to false then straight back to true is the refresh itself; the final state is
      // enabled.
      player.setEnabled(false);
      player.setEnabled(true);
    } 
  }
  
  @Override
  public final void onAdSkipped(AdSkippedEvent event) {
    refreshLayer();
    // The refresh runs for every skipped ad, but the switch back to software only for JavaScript
    // creatives, mirroring onAdPlay.
    if (isJavaScriptAdType(event.getCreativeType()))
      applyLayerType(true); 
  }
  
  @Override
  public final void onAdComplete(AdCompleteEvent event) {
    refreshLayer();
  }
  
  @Override
  public final void onAdBreakEnd(AdBreakEndEvent event) {
    // Keyed on the break's ad source, not the creative type, so any VAST break end restores the
    // software layer, even if no JavaScript ad played.
    if (event.getAdSource() == AdSource.VAST)
      applyLayerType(true); 
  }
  
  @Override
  public final void onAdPlay(AdPlayEvent event) {
    if (isJavaScriptAdType(event.getCreativeType())) {
      // Stops the content provider before switching the WebView to a hardware layer; other
      // creative types leave both untouched.
      this.playback.stop();
      applyLayerType(false);
    } 
  }
  
  @Override
  public final void onReady(ReadyEvent event) {
    // Same API-level guard as refreshLayer, but keyed on isRefreshOnReadyEnabled and using
    // disable/enable instead of setEnabled.
    if (Build.VERSION.SDK_INT <= 18 && this.player.getConfig().isRefreshOnReadyEnabled()) {
      PlayerCore player = this.player;
      player.disable();
      player.enable();
    } 
  }
}
