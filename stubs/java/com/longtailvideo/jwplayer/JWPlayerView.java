package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlaybackReporter;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.dispatch.BufferDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.CaptionsDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MetaDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MuteDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ReadyDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.RelatedDispatcher;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.event.BufferEventType;
import com.longtailvideo.jwplayer.core.event.CaptionsEventType;
import com.longtailvideo.jwplayer.core.event.ControlsEventType;
import com.longtailvideo.jwplayer.core.event.FullscreenEventType;
import com.longtailvideo.jwplayer.core.event.LevelsEventType;
import com.longtailvideo.jwplayer.core.event.MetaEventType;
import com.longtailvideo.jwplayer.core.event.MuteEventType;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.RelatedEventType;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.core.event.SetupEventType;
import com.longtailvideo.jwplayer.core.media.source.MediaSourceFactory;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.license.edition.EditionValidator;
import com.longtailvideo.jwplayer.license.edition.LicenseEdition;
import com.longtailvideo.jwplayer.license.edition.LicenseFeature;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.metadata.hls.EventMessageDispatcher;
import com.longtailvideo.jwplayer.metadata.hls.TimedMetadataTracker;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the player's view. It joins the
 * library's parts (the core that holds the playlist and the state, the playback controller, the media
 * engines that hand decoding to ExoPlayer) and lets listeners register for each event. A setup passes
 * the licence edition check first: no licence key is decoded here, so the edition is INVALID and every
 * setup ends in a setup error; nothing loads or plays behind it. The single-letter members are the
 * names the app calls. */
public class JWPlayerView extends FrameLayout {
    protected final PlayerCore core = new PlayerCore(new PlayerConfig());
    protected final ReadyDispatcher readyDispatcher = new ReadyDispatcher();
    protected final BufferDispatcher bufferDispatcher = new BufferDispatcher();
    protected final CaptionsDispatcher captionsDispatcher = new CaptionsDispatcher();
    protected final FullscreenDispatcher fullscreenDispatcher = new FullscreenDispatcher();
    protected final MuteDispatcher muteDispatcher = new MuteDispatcher();
    protected final RelatedDispatcher relatedDispatcher = new RelatedDispatcher();
    protected final MetaDispatcher metaDispatcher = new MetaDispatcher(core.playlistDispatcher, core.advertisingDispatcher);
    protected final PlayerEventBus eventBus;
    protected final PlaybackController controller;
    private PlayerConfig config;
    private boolean fullscreen;
    private boolean backgroundAudio;

    public JWPlayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventBus = new PlayerEventBus(context);
        controller = new PlaybackController(new Handler(Looper.getMainLooper()), eventBus, core, null, core.getConfig(),
                new FullscreenController(), new PlaybackController.PlaybackListener() {
                    @Override public void onAdsStart() { }
                    @Override public void onAdsComplete() { }
                    @Override public void onPlaybackError(Exception e) { }
                }, null, new TimedMetadataTracker(core.seekDispatcher), new MediaSourceFactory(),
                new EventMessageDispatcher(), null, new PlaybackReporter() {
                    @Override public void onPlaying() { }
                    @Override public void onPaused() { }
                    @Override public void onWaiting() { }
                });
        core.setProvider(controller);
    }

    public JWPlayerView(Context context, PlayerConfig config) {
        this(context, (AttributeSet) null);
        setup(config);
    }

    /** Sets the player up; the licence edition must allow setup and each feature the setup uses. */
    public void setup(PlayerConfig config) {
        this.config = config;
        core.setConfig(config);
        controller.setConfig(config);
        // No licence key is decoded here, so the edition is INVALID.
        LicenseEdition edition = LicenseEdition.INVALID;
        EditionValidator.validateEdition(getContext(), edition, -1);
        List<LicenseFeature> features = new ArrayList<>();
        features.add(LicenseFeature.SETUP);
        Collections.addAll(features, EditionValidator.getFeaturesFor(config));
        for (LicenseFeature feature : features) {
            if (!EditionValidator.isFeatureEnabled(getContext(), feature, edition)) {
                // refused: the player still holds the playlist and index it was given, but loads no item
                core.hold(config.getPlaylist(), config.getPlaylistIndex());
                readyDispatcher.dispatch(SetupEventType.SETUP_ERROR,
                        new SetupErrorEvent("Invalid licence key: " + feature + " is not allowed"));
                return;
            }
        }
        readyDispatcher.dispatch(SetupEventType.READY, new ReadyEvent(0));
        if (config.getPlaylist() != null) {
            core.load(config.getPlaylist());
            k0(config.getPlaylistIndex());
        }
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public List<PlaylistItem> getPlaylist() {
        return core.getPlaylist();
    }

    public PlayerState getState() {
        return core.getState();
    }

    public double getPosition() {
        return controller.getPositionJS();
    }

    public double getDuration() {
        return controller.getDurationJS();
    }

    public int getBuffer() {
        return controller.getBufferPercentage();
    }

    public int getPlaylistIndex() {
        return core.getPlaylistIndex();
    }

    public int getCurrentQuality() {
        return controller.trackSelector != null ? controller.trackSelector.selectedTracks[0] : -1;
    }

    public List<QualityLevel> getQualityLevels() {
        return controller.trackSelector != null ? controller.trackSelector.qualityLevels : Collections.emptyList();
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        this.fullscreen = fullscreen;
        controller.setFullscreen(fullscreen);
        fullscreenDispatcher.dispatch(FullscreenEventType.FULLSCREEN, new FullscreenEvent(fullscreen));
    }

    public void setMute(boolean mute) {
        controller.mute(mute);
        muteDispatcher.dispatch(MuteEventType.MUTE, new MuteEvent(mute));
    }

    public void setControls(boolean controls) {
        core.setControlsEnabled(controls);
    }

    public void setBackgroundAudio(boolean backgroundAudio) {
        this.backgroundAudio = backgroundAudio;
    }

    /** Plays. */
    public void j0() {
        core.play();
    }

    public void b() {
        j0();
    }

    /** Pauses. */
    public void h0() {
        core.pause();
    }

    public void c() {
        h0();
    }

    /** Stops. */
    public void m0() {
        core.stop();
    }

    public void d() {
        m0();
    }

    /** Moves to the next playlist item. */
    public void g0() {
        k0(core.getPlaylistIndex() + 1);
    }

    /** Moves to the playlist item at the index. */
    public void k0(int index) {
        if (index != core.getPlaylistIndex()) {
            core.playlistItem(index);
        }
    }

    /** Seeks to a position in seconds. */
    public void l0(Double position) {
        core.seek(position);
    }

    public void a(long position) {
        core.seek(position);
    }

    /** Loads a new playlist. */
    public void e0(List<PlaylistItem> playlist) {
        if (config != null) {
            config.setPlaylist(playlist);
            setup(config);
        }
    }

    /** Loads one item as the playlist. */
    public void d0(PlaylistItem item) {
        e0(Collections.singletonList(item));
    }

    /** Loads a playlist with its ads. */
    public void a(List<PlaylistItem> playlist, Advertising advertising) {
        PlayerConfig newConfig = config != null ? config : new PlayerConfig();
        newConfig.setAdvertising(advertising);
        newConfig.setPlaylist(playlist);
        setup(newConfig);
    }

    /** The host screen paused: playback stops unless it is background audio. */
    public void i0() {
        if (!backgroundAudio) {
            core.pause();
        }
    }

    /** The host screen resumed. */
    public void e() {
    }

    /** The host screen is going away: the media engine is released. */
    public void f() {
        core.stop();
        eventBus.releaseActivePlayer(true);
    }

    public void e(AdvertisingEvents.OnAdBreakEndListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_END, listener);
    }

    public void f(AdvertisingEvents.OnAdBreakStartListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_START, listener);
    }

    public void g(AdvertisingEvents.OnAdClickListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_CLICK, listener);
    }

    public void h(AdvertisingEvents.OnAdCompanionsListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_COMPANIONS, listener);
    }

    public void i(AdvertisingEvents.OnAdCompleteListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_COMPLETE, listener);
    }

    public void j(AdvertisingEvents.OnAdErrorListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_ERROR, listener);
    }

    public void k(AdvertisingEvents.OnAdImpressionListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_IMPRESSION, listener);
    }

    public void l(AdvertisingEvents.OnAdPauseListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_PAUSE, listener);
    }

    public void m(AdvertisingEvents.OnAdPlayListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_PLAY, listener);
    }

    public void n(AdvertisingEvents.OnAdRequestListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_REQUEST, listener);
    }

    public void o(AdvertisingEvents.OnAdScheduleListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_SCHEDULE, listener);
    }

    public void p(AdvertisingEvents.OnAdSkippedListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_SKIPPED, listener);
    }

    public void q(AdvertisingEvents.OnAdStartedListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_STARTED, listener);
    }

    public void r(AdvertisingEvents.OnAdTimeListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_TIME, listener);
    }

    public void s(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
        core.audioTrackDispatcher.addListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, listener);
    }

    public void t(VideoPlayerEvents.OnAudioTracksListener listener) {
        core.audioTrackDispatcher.addListener(AudioTrackEventType.AUDIO_TRACKS, listener);
    }

    public void u(AdvertisingEvents.OnBeforeCompleteListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.BEFORE_COMPLETE, listener);
    }

    public void v(AdvertisingEvents.OnBeforePlayListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.BEFORE_PLAY, listener);
    }

    public void w(VideoPlayerEvents.OnBufferChangeListener listener) {
        bufferDispatcher.addListener(BufferEventType.BUFFER_CHANGE, listener);
    }

    public void x(VideoPlayerEvents.OnBufferListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.BUFFER, listener);
    }

    public void y(VideoPlayerEvents.OnCaptionsChangedListener listener) {
        captionsDispatcher.addListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
    }

    public void z(VideoPlayerEvents.OnCaptionsListListener listener) {
        captionsDispatcher.addListener(CaptionsEventType.CAPTIONS_LIST, listener);
    }

    public void A(VideoPlayerEvents.OnCompleteListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.COMPLETE, listener);
    }

    public void B(VideoPlayerEvents.OnControlBarVisibilityListener listener) {
        core.controlsDispatcher.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
    }

    public void C(VideoPlayerEvents.OnControlsListener listener) {
        core.controlsDispatcher.addListener(ControlsEventType.CONTROLS, listener);
    }

    public void D(VideoPlayerEvents.OnDisplayClickListener listener) {
        core.controlsDispatcher.addListener(ControlsEventType.DISPLAY_CLICK, listener);
    }

    public void E(VideoPlayerEvents.OnErrorListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.ERROR, listener);
    }

    public void F(VideoPlayerEvents.OnFirstFrameListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.FIRST_FRAME, listener);
    }

    public void G(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenDispatcher.addListener(FullscreenEventType.FULLSCREEN, listener);
    }

    public void H(VideoPlayerEvents.OnIdleListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.IDLE, listener);
    }

    public void I(VideoPlayerEvents.OnLevelsChangedListener listener) {
        core.levelsDispatcher.addListener(LevelsEventType.LEVELS_CHANGED, listener);
    }

    public void J(VideoPlayerEvents.OnLevelsListener listener) {
        core.levelsDispatcher.addListener(LevelsEventType.LEVELS, listener);
    }

    public void K(VideoPlayerEvents.OnMetaListener listener) {
        metaDispatcher.addListener(MetaEventType.META, listener);
    }

    public void L(VideoPlayerEvents.OnMuteListener listener) {
        muteDispatcher.addListener(MuteEventType.MUTE, listener);
    }

    public void M(VideoPlayerEvents.OnPauseListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.PAUSE, listener);
    }

    public void O(VideoPlayerEvents.OnPlaybackRateChangedListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
    }

    public void P(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        core.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
    }

    public void N(VideoPlayerEvents.OnPlayListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.PLAY, listener);
    }

    public void Q(VideoPlayerEvents.OnPlaylistItemListener listener) {
        core.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, listener);
    }

    public void R(VideoPlayerEvents.OnPlaylistListener listener) {
        core.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST, listener);
    }

    public void S(VideoPlayerEvents.OnReadyListener listener) {
        readyDispatcher.addListener(SetupEventType.READY, listener);
    }

    public void T(RelatedPluginEvents.OnRelatedCloseListener listener) {
        relatedDispatcher.addListener(RelatedEventType.CLOSE, listener);
    }

    public void U(RelatedPluginEvents.OnRelatedOpenListener listener) {
        relatedDispatcher.addListener(RelatedEventType.OPEN, listener);
    }

    public void V(RelatedPluginEvents.OnRelatedPlayListener listener) {
        relatedDispatcher.addListener(RelatedEventType.PLAY, listener);
    }

    public void X(VideoPlayerEvents.OnSeekedListener listener) {
        core.seekDispatcher.addListener(SeekEventType.SEEKED, listener);
    }

    public void W(VideoPlayerEvents.OnSeekListener listener) {
        core.seekDispatcher.addListener(SeekEventType.SEEK, listener);
    }

    public void Y(VideoPlayerEvents.OnTimeListener listener) {
        core.seekDispatcher.addListener(SeekEventType.TIME, listener);
    }

    public void Z(VideoPlayerEvents.OnVisualQualityListener listener) {
        core.levelsDispatcher.addListener(LevelsEventType.VISUAL_QUALITY, listener);
    }

    public void a(VideoPlayerEvents.OnSetupErrorListener listener) {
        readyDispatcher.addListener(SetupEventType.SETUP_ERROR, listener);
    }

    public void b(VideoPlayerEvents.OnSetupErrorListener listener) {
        readyDispatcher.removeListener(SetupEventType.SETUP_ERROR, listener);
    }

    public void a(VideoPlayerEvents.OnErrorListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.ERROR, listener);
    }

    public void b(VideoPlayerEvents.OnErrorListener listener) {
        core.playbackDispatcher.removeListener(PlaybackEventType.ERROR, listener);
    }

    public void a(VideoPlayerEvents.OnPlayListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.PLAY, listener);
    }

    public void b(VideoPlayerEvents.OnPlayListener listener) {
        core.playbackDispatcher.removeListener(PlaybackEventType.PLAY, listener);
    }

    public void a(VideoPlayerEvents.OnPauseListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.PAUSE, listener);
    }

    public void b(VideoPlayerEvents.OnPauseListener listener) {
        core.playbackDispatcher.removeListener(PlaybackEventType.PAUSE, listener);
    }

    public void a(VideoPlayerEvents.OnCompleteListener listener) {
        core.playbackDispatcher.addListener(PlaybackEventType.COMPLETE, listener);
    }

    public void b(VideoPlayerEvents.OnCompleteListener listener) {
        core.playbackDispatcher.removeListener(PlaybackEventType.COMPLETE, listener);
    }

    public void a(VideoPlayerEvents.OnTimeListener listener) {
        core.seekDispatcher.addListener(SeekEventType.TIME, listener);
    }

    public void b(VideoPlayerEvents.OnTimeListener listener) {
        core.seekDispatcher.removeListener(SeekEventType.TIME, listener);
    }

    public void a(VideoPlayerEvents.OnSeekListener listener) {
        core.seekDispatcher.addListener(SeekEventType.SEEK, listener);
    }

    public void b(VideoPlayerEvents.OnSeekListener listener) {
        core.seekDispatcher.removeListener(SeekEventType.SEEK, listener);
    }

    public void a(AdvertisingEvents.OnAdErrorListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_ERROR, listener);
    }

    public void b(AdvertisingEvents.OnAdErrorListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_ERROR, listener);
    }

    public void a(AdvertisingEvents.OnBeforePlayListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.BEFORE_PLAY, listener);
    }

    public void b(AdvertisingEvents.OnBeforePlayListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.BEFORE_PLAY, listener);
    }

    public void a(AdvertisingEvents.OnAdPlayListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_PLAY, listener);
    }

    public void b(AdvertisingEvents.OnAdPlayListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_PLAY, listener);
    }

    public void a(AdvertisingEvents.OnAdPauseListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_PAUSE, listener);
    }

    public void b(AdvertisingEvents.OnAdPauseListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_PAUSE, listener);
    }

    public void a(AdvertisingEvents.OnAdSkippedListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_SKIPPED, listener);
    }

    public void b(AdvertisingEvents.OnAdSkippedListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_SKIPPED, listener);
    }

    public void a(AdvertisingEvents.OnAdClickListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_CLICK, listener);
    }

    public void b(AdvertisingEvents.OnAdClickListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_CLICK, listener);
    }

    public void a(AdvertisingEvents.OnAdImpressionListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_IMPRESSION, listener);
    }

    public void b(AdvertisingEvents.OnAdImpressionListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_IMPRESSION, listener);
    }

    public void a(AdvertisingEvents.OnAdCompleteListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_COMPLETE, listener);
    }

    public void b(AdvertisingEvents.OnAdCompleteListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_COMPLETE, listener);
    }

    public void a(AdvertisingEvents.OnAdRequestListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_REQUEST, listener);
    }

    public void b(AdvertisingEvents.OnAdRequestListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_REQUEST, listener);
    }

    public void a(AdvertisingEvents.OnAdStartedListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_STARTED, listener);
    }

    public void b(AdvertisingEvents.OnAdStartedListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_STARTED, listener);
    }

    public void a(AdvertisingEvents.OnAdBreakStartListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_START, listener);
    }

    public void b(AdvertisingEvents.OnAdBreakStartListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_BREAK_START, listener);
    }

    public void a(AdvertisingEvents.OnAdBreakEndListener listener) {
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_END, listener);
    }

    public void b(AdvertisingEvents.OnAdBreakEndListener listener) {
        core.advertisingDispatcher.removeListener(AdvertisingEventType.AD_BREAK_END, listener);
    }
}
