package com.longtailvideo.jwplayer.player;

import android.content.Context;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.controls.FullscreenControls;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/* Stand-in for the video player library (not served by any registry): makes the media engine for each URL, keeps the active one and attaches it to the parts that drive it */
public class PlayerEventBus {
    private final Context context;
    private final CopyOnWriteArraySet<FullscreenControls> controls = new CopyOnWriteArraySet<>();
    private PlayerApi activePlayer;
    private String activeUrl;
    private PlayerConfig config;
    private boolean contentPaused;

    public PlayerEventBus(Context context) {
        this.context = context;
    }

    /** Makes the engine for one URL; ExoPlayer does the decoding. */
    protected PlayerApi newEngine(String url) {
        return new ExoPlayerEngine(context, url);
    }

    public void applyConfig(PlayerConfig config) {
        this.config = config;
    }

    public void addControls(FullscreenControls control) {
        controls.add(control);
    }

    public void attachProvider(FullscreenControls provider) {
        controls.add(provider);
    }

    public void detachProvider(FullscreenControls provider) {
        controls.remove(provider);
    }

    public PlayerApi createPlayer(String url, boolean autoPlay, long startPositionMs, boolean content, int type,
                                  Map<String, String> queryParams, float playbackRate) {
        releaseActivePlayer(false);
        activeUrl = url;
        activePlayer = newEngine(url);
        if (startPositionMs > 0) {
            activePlayer.seekTo(startPositionMs);
        }
        activePlayer.setPlaybackSpeed(playbackRate);
        activePlayer.setPlayWhenReady(autoPlay);
        for (FullscreenControls control : controls) {
            control.attach(activePlayer);
        }
        return activePlayer;
    }

    public PlayerApi loadMedia(String url, boolean autoPlay, long startPositionMs, boolean content, int type,
                               Map<String, String> queryParams, float playbackRate) {
        contentPaused = false;
        return createPlayer(url, autoPlay, startPositionMs, content, type, queryParams, playbackRate);
    }

    public PlayerApi getPlayer() {
        return activePlayer;
    }

    public PlayerApi getActivePlayer() {
        return activePlayer;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getCurrentUrl() {
        return activeUrl;
    }

    public void pauseContent(boolean pause) {
        contentPaused = pause;
        if (pause && activePlayer != null) {
            activePlayer.setPlayWhenReady(false);
        }
    }

    public void releaseActivePlayer(boolean reset) {
        if (activePlayer != null) {
            activePlayer.release();
            activePlayer = null;
        }
        if (reset) {
            activeUrl = null;
        }
    }

    public void reset(boolean reset) {
        releaseActivePlayer(reset);
    }
}
