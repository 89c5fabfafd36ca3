package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.dispatch.AdvertisingDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.AudioTrackDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ControlsDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.LevelsDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.event.ControlsEventType;
import com.longtailvideo.jwplayer.core.event.LevelsEventType;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.core.playback.BaseProvider;
import com.longtailvideo.jwplayer.core.playback.MediaProvider;
import com.longtailvideo.jwplayer.events.*;
import com.longtailvideo.jwplayer.helpers.AdJsonParser;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the video player library (not served by any registry): the player's core: it holds the playlist and the player state, moves through the states that its media provider reports, and hands every event to the dispatchers that its listeners registered with */
public class PlayerCore implements PlayerStateProvider {
    /** The on-screen side of the player that the core drives. */
    public final class Ui {
        public boolean loading;
        public boolean controlBarVisible = true;
        public boolean controlsVisible = true;
        public boolean waitingForFirstFrame;
        public boolean adOverlayVisible;

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setControlBarVisible(boolean visible) {
            controlBarVisible = visible;
            controlsDispatcher.dispatch(ControlsEventType.CONTROLBAR_VISIBILITY, new ControlBarVisibilityEvent(visible));
        }

        public void setControlsVisible(boolean visible) {
            controlsVisible = visible;
        }

        public void setWaitingForFirstFrame(boolean waiting) {
            waitingForFirstFrame = waiting;
        }

        public void setAdOverlayVisible(boolean visible) {
            adOverlayVisible = visible;
        }
    }

    public final PlaylistEventDispatcher playlistDispatcher = new PlaylistEventDispatcher();
    public final AdvertisingDispatcher advertisingDispatcher = new AdvertisingDispatcher();
    public final PlaybackDispatcher playbackDispatcher = new PlaybackDispatcher(playlistDispatcher, advertisingDispatcher);
    public final SeekEventDispatcher seekDispatcher = new SeekEventDispatcher(playlistDispatcher, advertisingDispatcher);
    public final LevelsDispatcher levelsDispatcher = new LevelsDispatcher();
    public final AudioTrackDispatcher audioTrackDispatcher = new AudioTrackDispatcher();
    public final ControlsDispatcher controlsDispatcher = new ControlsDispatcher();
    private final Ui ui = new Ui();
    private PlayerConfig config;
    private MediaProvider provider;
    private PlayerState state = PlayerState.IDLE;
    private List<PlaylistItem> playlist = new ArrayList<>();
    /** The current item: the setup's playlist index, 0 until a setup names another. */
    private int index;
    private List<Float> cuePoints = Collections.emptyList();
    private boolean controlsEnabled = true;
    private boolean contentVisible = true;
    private boolean enabled = true;
    private boolean audioOnly;
    private boolean inAdBreak;
    private double duration;

    public PlayerCore(PlayerConfig config) {
        this.config = config;
    }

    public void setProvider(MediaProvider provider) {
        this.provider = provider;
        if (provider instanceof BaseProvider) {
            ((BaseProvider) provider).core = this;
        }
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public boolean hasControls() {
        return controlsEnabled;
    }

    public PlayerStateProvider getStateModel() {
        return this;
    }

    public Ui getUiController() {
        return ui;
    }

    public Ui getControls() {
        return ui;
    }

    public Ui getPlayerView() {
        return ui;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public int getPlaylistIndex() {
        return index;
    }

    public List<Float> getCuePoints() {
        return cuePoints;
    }

    public boolean isMuted() {
        return config != null && config.getMute();
    }

    /** Takes a new playlist and loads its first item. */
    public void load(List<PlaylistItem> items) {
        playlist = new ArrayList<>(items);
        playlistDispatcher.dispatch(PlaylistEventType.PLAYLIST, new PlaylistEvent(playlist));
        if (!playlist.isEmpty()) {
            playlistItem(0);
        }
    }

    /** Holds a playlist and its current index without loading an item (a refused setup). */
    public void hold(List<PlaylistItem> items, int newIndex) {
        playlist = items != null ? new ArrayList<>(items) : new ArrayList<>();
        index = newIndex;
    }

    /** Makes the item at the index the current one and hands it to the media provider. */
    public void playlistItem(int newIndex) {
        if (newIndex < 0 || newIndex >= playlist.size()) {
            return;
        }
        index = newIndex;
        PlaylistItem item = playlist.get(index);
        playlistDispatcher.dispatch(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(index, item));
        if (provider != null) {
            String type = item.getSources() != null && !item.getSources().isEmpty() && item.getSources().get(0).getType() != null
                    ? item.getSources().get(0).getType().name() : null;
            provider.load(String.valueOf(index), item.getUrl(), type, item.toJson().toString(), null, false, -1,
                    config != null && config.getAutostart(), 1.0F);
        }
    }

    public void play() {
        if (provider != null) {
            provider.play();
        }
    }

    public void pause() {
        if (provider != null) {
            provider.pause();
        }
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
            setState(PlayerState.PAUSED);
        }
    }

    public void seek(double position) {
        seekDispatcher.dispatch(SeekEventType.SEEK, new SeekEvent(position, position));
        if (provider != null) {
            provider.seek((float) position);
        }
    }

    public void stop() {
        if (provider != null) {
            provider.stop();
        }
        setState(PlayerState.IDLE);
    }

    /** Moves to the state that the provider reports, telling the listeners of the move. */
    public void setPlaybackStatus(String providerId, PlaybackStatus status) {
        setState(status.state);
        if (status == PlaybackStatus.COMPLETE) {
            if (index + 1 < playlist.size()) {
                playlistItem(index + 1);
            } else {
                playlistDispatcher.dispatch(PlaylistEventType.PLAYLIST_COMPLETE, new PlaylistCompleteEvent());
            }
        }
    }

    private void setState(PlayerState newState) {
        PlayerState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case PLAYING:
                playbackDispatcher.dispatch(PlaybackEventType.PLAY, new PlayEvent(old));
                break;
            case PAUSED:
                playbackDispatcher.dispatch(PlaybackEventType.PAUSE, new PauseEvent(old));
                break;
            case BUFFERING:
                playbackDispatcher.dispatch(PlaybackEventType.BUFFER, new BufferEvent(old));
                break;
            case IDLE:
                playbackDispatcher.dispatch(PlaybackEventType.IDLE, new IdleEvent(old));
                break;
            case COMPLETE:
                playbackDispatcher.dispatch(PlaybackEventType.COMPLETE, new CompleteEvent());
                break;
            default:
                break;
        }
    }

    public void onError(String providerId, Exception e) {
        state = PlayerState.ERROR;
        playbackDispatcher.dispatch(PlaybackEventType.ERROR, new ErrorEvent(String.valueOf(e.getMessage()), e));
    }

    public void onPlaybackRateChanged(String providerId, float rate) {
        playbackDispatcher.dispatch(PlaybackEventType.PLAYBACK_RATE_CHANGED, new PlaybackRateChangedEvent(rate));
    }

    public void onMediaReady(String providerId) {
        ui.setLoading(false);
    }

    public void onStateUpdated() {
    }

    public void onProviderReady() {
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void onAudioTracks(String providerId, List<AudioTrack> tracks, int current) {
        audioTrackDispatcher.dispatch(AudioTrackEventType.AUDIO_TRACKS, new AudioTracksEvent(tracks));
    }

    public void onDurationChanged(String providerId, float durationSec) {
        duration = durationSec;
    }

    public void onSeeked(String providerId, double position) {
        seekDispatcher.dispatch(SeekEventType.SEEKED, new SeekedEvent(position));
    }

    public void onLevels(LevelsEvent event) {
        levelsDispatcher.dispatch(LevelsEventType.LEVELS, event);
    }

    public void onVisualQuality(VisualQualityEvent event) {
        levelsDispatcher.dispatch(LevelsEventType.VISUAL_QUALITY, event);
    }

    public void setCuePoints(List<Float> cuePoints) {
        this.cuePoints = cuePoints;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        controlsDispatcher.dispatch(ControlsEventType.CONTROLS, new ControlsEvent(enabled));
    }

    public void setContentVisible(boolean visible) {
        contentVisible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public void onAdBreakStart() {
        inAdBreak = true;
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_BREAK_START, new AdBreakStartEvent(AdPosition.UNKNOWN, AdSource.IMA));
    }

    public void onAdBreakEnd(boolean resumeContent) {
        if (inAdBreak) {
            inAdBreak = false;
            advertisingDispatcher.dispatch(AdvertisingEventType.AD_BREAK_END, new AdBreakEndEvent(AdPosition.UNKNOWN, AdSource.IMA));
        }
    }

    public void onAdPlaybackStarted() {
        setState(PlayerState.PLAYING);
    }

    public void resetContent() {
    }

    public void restoreContent() {
        contentVisible = true;
    }

    public void continuePlayback() {
        play();
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void dispatchAdError(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_ERROR, new AdErrorEvent(o.optString("message"), o.optString("tag")));
    }

    public void dispatchAdProgress(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_TIME, new AdTimeEvent(AdJsonParser.parseAdSource(o), o.optString("creativetype"), o.optDouble("duration"), o.optDouble("position"), o.optInt("sequence"), o.optString("tag")));
    }

    public void dispatchAdLoaded(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_REQUEST, new AdRequestEvent(AdJsonParser.parseAdPosition(o), o.optString("offset"), o.optString("tag"), AdJsonParser.parseAdSource(o)));
    }

    public void sendAdLoaded(String json) {
        dispatchAdLoaded(json);
    }

    public void dispatchAdImpression(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_IMPRESSION, new AdImpressionEvent(AdJsonParser.parseAdPosition(o), o.optString("adsystem"),
                o.optString("adtitle"), o.optString("clickThroughUrl"), AdJsonParser.parseAdSource(o), o.optString("creativetype"), o.optString("linear"),
                null, o.optString("tag"), o.optString("vastversion"), null, o.optString("adId"), o.optString("universalAdIdRegistry"),
                o.optString("universalAdIdValue"), o.optString("creativeId")));
    }

    public void dispatchAdSkipped(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_SKIPPED, new AdSkippedEvent(AdJsonParser.parseAdSource(o),
                o.optString("creativetype"), o.optString("tag")));
    }

    public void dispatchAdUpdate(String json) {
        sendAdMeta(json);
    }

    public void sendAdMeta(String json) {
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_META, new AdMetaEvent(parse(json).optString("tag")));
    }

    public void dispatchAdStarted(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_STARTED, new AdStartedEvent(o.optString("creativetype"), o.optString("tag")));
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_PLAY, new AdPlayEvent(o.optString("creativetype"), PlayerState.PLAYING, PlayerState.PAUSED, o.optString("tag")));
    }

    public void dispatchAdPaused(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_PAUSE, new AdPauseEvent(o.optString("creativetype"), PlayerState.PAUSED, PlayerState.PLAYING, o.optString("tag")));
    }

    public void dispatchAdEnded(String json) {
        inAdBreak = false;
    }

    public void dispatchAdCompleted(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_COMPLETE, new AdCompleteEvent(o.optString("tag"),
                AdJsonParser.parseAdSource(o), o.optString("creativetype")));
    }

    public void dispatchAdClicked(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_CLICK, new AdClickEvent(AdJsonParser.parseAdSource(o), o.optString("creativetype"), o.optString("tag")));
    }

    public void dispatchAdPlay(String json) {
        JSONObject o = parse(json);
        advertisingDispatcher.dispatch(AdvertisingEventType.AD_PLAY, new AdPlayEvent(o.optString("creativetype"), PlayerState.PLAYING, PlayerState.PAUSED, o.optString("tag")));
    }
}
