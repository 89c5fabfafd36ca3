/*
 * Drives media playback for one provider: API calls such as load, play, pause and seek become
 * calls on the attached PlayerApi engine, and engine callbacks for state, timeline, cues and
 * errors become status, duration, seek and track reports on core and the event bus. Loading goes
 * through load, which either requests an IMA DAI stream first and defers play until the fallback
 * listener reloads with the stream URL, or releases the engine and asks the event bus to load
 * media. The new engine then arrives through attachPlayer, which registers this controller for its
 * callbacks and builds a fresh TrackSelector. Flags such as adLoading, playPending, playOnReady,
 * adPending, seekPending and contentLoaded carry state between these calls, and releasePlayer
 * clears live and time-shift state before the next load. Positions are kept in milliseconds and
 * reported in seconds, and live and time-shifted streams report negative durations.
 */
package com.longtailvideo.jwplayer.core.playback;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.text.Cue;
import com.longtailvideo.jwplayer.cast.CastSession;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlaybackReporter;
import com.longtailvideo.jwplayer.core.PlaybackStatus;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.media.source.MediaSourceFactory;
import com.longtailvideo.jwplayer.core.media.source.MediaSourceLoader;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.freewheel.FwController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.helpers.JsonMaps;
import com.longtailvideo.jwplayer.helpers.SubtitleFormats;
import com.longtailvideo.jwplayer.ima.AdsPlaybackState;
import com.longtailvideo.jwplayer.ima.ImaAdsController;
import com.longtailvideo.jwplayer.ads.dai.AdsUrlInfo;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiController;
import com.longtailvideo.jwplayer.listeners.CaptionControls;
import com.longtailvideo.jwplayer.listeners.CueListener;
import com.longtailvideo.jwplayer.listeners.FullscreenControls;
import com.longtailvideo.jwplayer.listeners.PlayerControls;
import com.longtailvideo.jwplayer.listeners.TimelineListener;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.metadata.hls.EventMessageDispatcher;
import com.longtailvideo.jwplayer.metadata.hls.TimedMetadataTracker;
import com.longtailvideo.jwplayer.player.ExoPlayerEngine;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.PlayerEventBus;
import com.longtailvideo.jwplayer.player.TrackSelector;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Handles "business logic" around media playback based on external commands from
 * the API and internal events from the media engine. In the latter case, interesting
 * information (like readiness) is forwarded out.
 */
public final class PlaybackController extends BaseProvider implements
        PlayerControls, CaptionControls, FullscreenControls, CueListener, TimelineListener {
    /**
     * Receives ad start, ad complete and error callbacks; onAdsComplete also serves as the ready
     * signal sent by notifyListenerReady.
     */
    public final PlaybackListener listener;
    public final Handler mainHandler;
    @Nullable
    public final CastSession castSession;
    public final PlayerStateProvider stateProvider;
    public final PlayerEventBus eventBus;
    public final MediaSourceLoader sourceLoader;
    public final FullscreenController fullscreenController;
    public final PlaybackReporter stateReporter;
    public PlayerApi player;
    public EventForwarder eventForwarder;
    public boolean contentLoaded;
    public boolean isLiveStream;
    public boolean isTimeShifted;
    /**
     * -1 means no start position; otherwise load sets it from startTime in seconds, e.g. 12.5 s
     * gives 12500, and restartPlayback and the DAI fallback reload reuse it.
     */
    public long startPositionMs = -1;
    /**
     * Set by seek and cleared by load or reportSeekComplete, so onSeeked fires once per seek when
     * the engine next reaches ready or ended.
     */
    public boolean seekPending;
    public float playbackRate = 1.0F;
    public TrackSelector trackSelector;
    /**
     * Subtitle choice kept across engine swaps, -1 for none; attachPlayer reapplies it to the new
     * TrackSelector and releasePlayer clears it.
     */
    public int pendingSubtitleTrack = -1;
    public ImaAdsController adsController;
    public FwController freewheelController;
    /**
     * True after an autostarting load; the first play then sends the ready notification and clears
     * it, and while it is set the buffering state is not reported.
     */
    public boolean adPending;
    /**
     * Position reported for live and time-shifted streams instead of the engine position; seek
     * stores it as a negative distance from the window end, and -1 means unset.
     */
    public long cachedPositionMs = -1;
    public boolean shouldShowBuffering = true;
    /**
     * Whether a seek to -25000 ms jumps to the live edge instead of being read as an offset; the
     * constructor sets it, treating null as enabled.
     */
    public boolean seekToLiveEnabled = true;
    public long windowDurationMs; // Duration of sliding window in ms

    public TimedMetadataTracker timedMetadataTracker;
    public MediaSourceFactory mediaSourceFactory;
    public EventMessageDispatcher eventMessageDispatcher;

    // Deferred play requests while an IMA DAI stream is being requested.
    public boolean adLoading = false;
    /**
     * Set when play arrives while adLoading; the DAI fallback listener replays it after the stream
     * URL loads, and stop or resetPendingFlags drop it.
     */
    public boolean playPending = false;
    /**
     * When true, attachPlayer calls play once the new engine is wired up and clears the flag
     * first.
     */
    public boolean playOnReady = false;
    /**
     * Null when IMA DAI is not used; load and seek check it before touching the DAI flow.
     */
    public ImaDaiController imaDaiController = null;
    /**
     * True after a seek leaves the DAI controller with a pending seek time; further seeks are
     * ignored until its ad break ends or fails, and load resets it.
     */
    public boolean adSeekPending = false;

    /**
     * Stores the collaborators; only seekToLive is interpreted, with null meaning enabled.
     */
    public PlaybackController(Handler mainHandler,
                                   PlayerEventBus eventBus,
                                   PlayerStateProvider stateProvider,
                                   MediaSourceLoader loader,
                                   PlayerConfig config,
                                   FullscreenController fullscreenController,
                                   PlaybackListener listener,
                                   @Nullable CastSession castSession,
                                   TimedMetadataTracker timedMetadataTracker,
                                   MediaSourceFactory mediaSourceFactory,
                                   EventMessageDispatcher eventMessageDispatcher,
                                   @Nullable Boolean seekToLive,
                                   @NonNull PlaybackReporter stateReporter) {
        super(config);
        this.stateProvider = stateProvider;
        this.mainHandler = mainHandler;
        this.eventBus = eventBus;
        this.sourceLoader = loader;
        this.fullscreenController = fullscreenController;

        this.listener = listener;
        this.castSession = castSession;

        this.timedMetadataTracker = timedMetadataTracker;
        this.mediaSourceFactory = mediaSourceFactory;
        this.eventMessageDispatcher = eventMessageDispatcher;

        if (seekToLive == null) {
            this.seekToLiveEnabled = true;
        } else {
            this.seekToLiveEnabled = seekToLive;
        }

        this.stateReporter = stateReporter;
    }

    @Override
    public final void setConfig(PlayerConfig config) {
        super.setConfig(config);
        eventBus.applyConfig(config);
    }

    /**
     * Posted to the main handler by attachPlayer to reapply the current config to the event bus
     * once a new engine is attached.
     */
    private void dispatchPlayerReady() {
        eventBus.applyConfig(this.config);
    }

    // Track types: 0 = video, 1 = audio, 2 = subtitles
    @Override
    public final boolean isAudioFile() {
        // Audio-only means at least one audio format and no video or subtitle formats; e.g. one
        // audio, no video and one subtitle format returns false.
        List<Format> audioTracks = player.getFormats(1);
        List<Format> qualityTracks = player.getFormats(0);
        List<Format> captionTracks = player.getFormats(2);
        return audioTracks.size() > 0 && qualityTracks.size() <= 0 && captionTracks.size() <= 0;
    }

    /**
     * Looks for BehindLiveWindowException in a source-type ExoPlaybackException; if found the
     * engine is released and the same media reloaded with autoplay, otherwise the error goes to
     * core and the listener.
     */
    @Override
    public final void onPlayerError(Exception e) {
        boolean behindLiveWindow = false;

        // Check to see whether this is a Live error
        if (e instanceof ExoPlaybackException) {
            ExoPlaybackException playbackException = (ExoPlaybackException) e;
            if (playbackException.type == ExoPlaybackException.TYPE_SOURCE) {
                Throwable cause = playbackException.getSourceException();
                // Follows getCause until null, so the exception is found even when wrapped several
                // levels deep.
                while (cause != null) {
                    if (cause instanceof BehindLiveWindowException) {
                        behindLiveWindow = true;
                        break;
                    }
                    cause = cause.getCause();
                }
            }
        }

        if (behindLiveWindow) {
            //Release the player
            player.release();
            // releasePlayer resets live state and detaches listeners; restartPlayback(true) then
            // reloads sourceUrl from startPositionMs and starts playing.
            releasePlayer(true);
            restartPlayback(true);
        } else {
            //Report error back
            core.onError(getProviderId(), e);
            listener.onPlaybackError(e);
        }
    }

    /**
     * Null parameters fall back to setPlaybackRate(1.0f), which only changes the engine speed;
     * otherwise the speed is stored in playbackRate, reported to core if present, and reused by a
     * later restartPlayback.
     */
    @Override
    public final synchronized void applyPlaybackParameters(@Nullable PlaybackParameters parameters) {
        if (parameters == null) {
            setPlaybackRate(1.0f);
        } else {
            playbackRate = parameters.speed;
            if (core != null) {
                core.onPlaybackRateChanged(getProviderId(), playbackRate);
            }
        }
    }

    /**
     * VOD returns the engine position; live or time-shifted streams return cachedPositionMs, which
     * stays -1 until seek sets it and again after releasePlayer.
     */
    @Override
    public final synchronized long getPosition() {
        if (player == null) {
            return 0;
        }
        return (!isTimeShifted && !isLiveStream) ? player.getCurrentPosition() : cachedPositionMs;
    }

    /**
     * Encodes the stream kind in the sign: plain live gives -1000, time-shifted the negated engine
     * duration (300000 ms gives -300000), VOD the engine duration, and 0 with no engine.
     */
    @Override
    public final synchronized long getDuration() {
        long returnValue = 0;
        if (player != null) {
            if (isLiveStream && !isTimeShifted) {
                returnValue = -1000;
            } else if (isTimeShifted) {
                returnValue = -1 * player.getDuration();
            } else {
                returnValue = player.getDuration();
            }
        }

        return returnValue;
    }

    /*
     * Player Control Implementation
     */

    /**
     * Hide the ad display
     */
    @Override
    public final void hideAds() {
        core.getUiController().setLoading(false);
    }

    @Override
    public final int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    /**
     * Unlike getPosition this always asks the engine, ignoring live and time-shift state.
     */
    @Override
    public final synchronized long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Same position and duration rules as getPosition and getDuration, divided by 1000: a
     * time-shifted stream with cachedPositionMs -60000 and a 300000 ms duration reports -60 and
     * -300 seconds; null without an engine.
     */
    @Override
    public final TimeEvent getTimeEvent() {
        if (player == null) {
            return null;
        }

        double position = (!isTimeShifted && !isLiveStream) ? player.getCurrentPosition() : cachedPositionMs;

        double duration;

        if (isLiveStream && !isTimeShifted) {
            duration = -1000;
        } else if (isTimeShifted) {
            duration = -1 * player.getDuration();
        } else {
            duration = player.getDuration();
        }

        return new TimeEvent(position / 1000, duration / 1000);
    }

    /**
     * Reattaches this provider to the event bus, then has it load the stored sourceUrl, mediaType,
     * query params and playbackRate from startPositionMs; the resulting engine arrives through
     * attachPlayer.
     */
    public final void restartPlayback(boolean autoPlay) {
        String mediaUrl = sourceUrl;
        int type = mediaType;
        long startMs = startPositionMs;
        eventBus.attachProvider(this);
        eventBus.loadMedia(mediaUrl, autoPlay, startMs, true, type, queryParams, playbackRate);
    }

    /**
     * Resets live and time-shift state, window duration, cached position and subtitle choice,
     * resets and detaches the event bus, and removes this controller's and the forwarder's
     * listeners from the engine before dropping the reference.
     */
    public final void releasePlayer(boolean reset) {
        isTimeShifted = false;
        isLiveStream = false;
        windowDurationMs = 0;
        cachedPositionMs = -1;
        eventBus.reset(reset);
        eventBus.detachProvider(this);
        if (player != null) {
            player.getListenerRegistry().removeTimelineListener(this);
            player.getListenerRegistry().removeVideoListener(this);
            player.getListenerRegistry().removeCueListener(this);
            player.getListenerRegistry().removeVideoListener(eventForwarder);
            player.getListenerRegistry().removeStateListener(this);
            player.getListenerRegistry().setMetadataListener(null);
            player = null;
        }
        pendingSubtitleTrack = -1;

    }

    /**
     * Synchronized so adPending reads and writes from different threads see the same value.
     */
    public final synchronized boolean isAdPending() {
        return adPending;
    }

    public final synchronized void setAdPending(boolean adPending) {
        this.adPending = adPending;
    }

    /**
     * Play at the current position
     */
    @Override
    public final void play() {
        // Starts true and may be vetoed below by the cast session or the ad scheduler.
        boolean startPlayback = true;

        // While a DAI stream is requested there is no content URL yet, so the request is
        // remembered for the fallback listener to replay.
        if (adLoading) {
            playPending = true;
            return;
        }
        // The first play after an autostarting load sends the ready notification once.
        if (isAdPending()) {
            notifyListenerReady();
            setAdPending(false);
        }
        // With FreeWheel present the play request is handed over and the engine is not touched
        // here.
        if (freewheelController != null) {
            freewheelController.onContentPlay();
            return;
        }

        if (castSession != null) {
            // The cast session may skip a single play request; the flag is consumed here
            boolean ignorePlay = castSession.ignoreNextPlay;
            castSession.ignoreNextPlay = false;
            startPlayback = !ignorePlay;
        }

        // When the scheduler forbids content playback, the ad break is resumed instead; a null
        // scheduler allows content.
        if (adsController != null) {
            boolean contentAllowed = adsController.scheduler == null
                    || adsController.scheduler.isContentPlaybackAllowed();
            if (!contentAllowed && adsController.adBreakObserver != null) {
                adsController.adBreakObserver.resumeAdBreak();
            }
            startPlayback = startPlayback && contentAllowed;
        }

        if (startPlayback) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            // A live item with no engine is reloaded with autoplay instead of resumed.
            if (player == null && live) {
                releasePlayer(false);
                restartPlayback(true);
            }
        }
    }

    /**
     * Called by load when not autostarting, and by the first play after an autostarting load.
     */
    public final void notifyListenerReady() {
        listener.onAdsComplete();
    }

    /**
     * Pause at the current position
     */
    @Override
    public final void pause() {
        // Only clears play-when-ready; without an engine nothing happens.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Seek to the given point in the video
     *
     * @param position where to seek to
     */
    @Override
    public final void seek(float position) {
        // Marked pending before any early return, so reportSeekComplete sends onSeeked when the
        // engine next reaches ready or ended.
        seekPending = true;
        // Seconds to milliseconds, truncated: 12.3456 s becomes 12345 ms.
        long newPosition = (long) (position * 1000);

        if (newPosition >= 0) {
            // Non-negative targets are capped at getDuration, e.g. 400 s on a 300000 ms VOD
            // becomes 300000.
            newPosition = Math.min(newPosition, getDuration());
        } else {
            // Negative targets other than the live-edge request count back from the window end; a
            // target of -60001 ms is handled as -60000.
            if (!(newPosition == -25000 && seekToLiveEnabled)) {
                // assume negative position is relative to the live edge
                // check if new position is a multiple of 1000
                if (((newPosition + 1) % 1000) == 0) {
                    // correct 1ms difference (rounding issue)
                    newPosition = Math.abs(getDuration()) - Math.abs(newPosition + 1);
                } else {
                    // e.g. -60000 ms on a time-shifted window with duration 300000 gives 300000 -
                    // 60000 = 240000.
                    newPosition = Math.abs(getDuration()) - Math.abs(newPosition);
                }
            }
        }

        // Without an engine nothing is sent, though seekPending stays set.
        if (player != null && newPosition < Long.MAX_VALUE) {
            // seek Time to live edge when seekToLive is enabled
            if (isTimeShifted && newPosition == -25000 && seekToLiveEnabled) {
                // Live-edge jump: the cached offset is cleared, so getPosition reports -1, and the
                // engine goes back to its default position.
                cachedPositionMs = -1;
                player.seekToDefaultPosition();
                return;
            }
            // While a DAI ad seek is in flight, further seeks are dropped.
            if (adSeekPending) {
                return;
            }

            player.seekTo(newPosition);
            // If this seek leaves the DAI controller with a pending seek time, playback is forced
            // on and further seeks are blocked until its ad break ends or fails.
            if (imaDaiController != null && imaDaiController.pendingSeekTime != -1) {
                adSeekPending = true;
                imaDaiController.adBreakListener = new ImaDaiController.AdBreakListener() {
                    @Override public void onAdBreakEnded() {
                        adSeekPending = false;
                    }

                    @Override public void onAdFailed() {
                        adSeekPending = false;
                    }
                };
                player.setPlayWhenReady(true);
            }
            // Stored as the negative distance from the window end: 240000 ms on a 300000 ms window
            // gives -60000.
            cachedPositionMs = (Math.abs(getDuration()) - newPosition) * -1;
        }
    }

    @Override
    public final void setCurrentAudioTrack(int currentAudioTrack) {
        // Delegates to the TrackSelector built in attachPlayer, so an engine must have been
        // attached first.
        trackSelector.selectTrack(1, currentAudioTrack);
    }

    @Override
    public final void setCurrentQuality(int currentQuality) {
        // Same precondition as audio: trackSelector exists only after attachPlayer.
        trackSelector.selectTrack(0, currentQuality);
    }

    @Override
    public final boolean setFullscreen(boolean isFullscreen) {
        // Returns true even when no fullscreen handler is set and nothing changes.
        FullscreenHandler fullscreenHandler = fullscreenController.handler;
        if (fullscreenHandler != null) {
            if (isFullscreen) {
                fullscreenHandler.enterFullscreen();
            } else {
                fullscreenHandler.exitFullscreen();
            }
        }

        return true;
    }

    @Override
    public final void setPlaybackRate(float playbackRate) {
        // Only changes the engine speed and leaves the playbackRate field as it is; nothing
        // happens without an engine.
        if (player != null) {

            //Set the playback rate
            player.setPlaybackSpeed(playbackRate);
        }
    }

    @Override
    public final void setSubtitlesTrack(int trackNumber) {
        // The track is stored even without a TrackSelector so attachPlayer can apply it to the
        // next engine.
        if (trackSelector != null) {
            trackSelector.selectTrack(2, trackNumber);
        }
        pendingSubtitleTrack = trackNumber;
    }

    @Override
    public final void mute(boolean mute) {
        if (player != null) {
            //Mute by setting the volume to 0
            player.setVolume(mute ? 0f : 1f);
        }
    }

    /**
     * Loads a playlist item. When IMA DAI settings are present, the stream is requested
     * first and the resulting URL is loaded through the fallback listener.
     */
    @Override
    public final void load(String playlistItemId, String url, String type,
                           String playlistItem, String relatedData, boolean isLive,
                           float startTime, boolean autoStart, float playbackRate) {

        // The base load runs first so the provider's stored item state is updated before the DAI
        // and reload logic below reads it.
        super.load(playlistItemId,
                url,
                type,
                playlistItem,
                relatedData,
                isLive,
                startTime,
                autoStart,
                playbackRate);

        this.playbackRate = playbackRate;
        // startTime -1 keeps -1; otherwise seconds to ms through an int cast, e.g. 30.5 gives
        // 30500.
        startPositionMs = startTime != -1 ? (int) (startTime * 1000) : -1;
        // A new item clears any DAI seek block left by the previous one.
        adSeekPending = false;

        // Skipped while adLoading, which holds when the fallback listener calls load again with
        // the stream URL, so that second call takes the normal load path.
        if (imaDaiController != null && !adLoading) {
            // Any previous DAI session is closed before deciding whether this item uses DAI.
            imaDaiController.onAdFailed();
            imaDaiController.removeListeners();
            // Item-level DAI settings parsed from the playlist item JSON override the controller's
            // defaults; on a parse error the defaults stay.
            ImaDaiSettings daiSettings = imaDaiController.daiSettings;
            try {
                PlaylistItem item = PlaylistItem.fromJson(playlistItem);
                if (item.getImaDaiSettings() != null) {
                    daiSettings = item.getImaDaiSettings();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (daiSettings != null) {

                if (imaDaiController.adsLoader != null) {
                    imaDaiController.adsLoader.contentComplete();
                }

                // Called with the resolved stream URL or the content fallback; it rebuilds the
                // playlist item JSON with that file and calls load again, which takes the non-DAI
                // path because adLoading is still true.
                ImaDaiController.FallbackListener fallbackListener =
                        new ImaDaiController.FallbackListener() {
                            @Override public void onFallbackRequested(AdsUrlInfo adsUrlInfo) {
                                String name = "";
                                String fallbackUrl = adsUrlInfo.url;
                                boolean useContentStream = adsUrlInfo.useContentStream;
                                try {
                                    PlaylistItem item = PlaylistItem.fromJson(title);
                                    item.setFile(fallbackUrl);
                                    if (item != null) {
                                        name = item.toJson().toString();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When the content stream is used, the query params are dropped
                                // and the reload is passed as live.
                                boolean isContentLive = live;
                                String queryParameter = JsonMaps.toJsonString(queryParams);
                                if (useContentStream) {
                                    queryParameter = null;
                                    isContentLive = true;
                                }

                                // startPositionMs goes back to seconds, e.g. 30500 gives 30.5, and
                                // isAdPending is passed as autoStart.
                                load(getProviderId(), fallbackUrl,
                                        MediaUrlType.fromUri(Uri.parse(fallbackUrl)).name(),
                                        name,
                                        queryParameter, isContentLive,
                                        startPositionMs / ((float) 1000), isAdPending(),
                                        PlaybackController.this.playbackRate);
                                // A play that arrived during the stream request is replayed now.
                                if (playPending) {
                                    playPending = false;
                                    play();
                                }
                            }
                        };

                // Make sure the previous SDK instances have been cleaned up.
                if (imaDaiController.streamManager != null) {
                    imaDaiController.streamManager.destroy();
                    imaDaiController.streamManager = null;
                }

                // Re-register the listeners on the ads loader.
                imaDaiController.adsLoader.removeAdErrorListener(imaDaiController);
                imaDaiController.adsLoader.removeAdsLoadedListener(imaDaiController);

                // Add listeners for when ads are loaded and for errors.
                imaDaiController.adsLoader.addAdErrorListener(imaDaiController);
                imaDaiController.adsLoader.addAdsLoadedListener(imaDaiController);

                // An asset key selects a live stream request; otherwise a content source id plus
                // video id select a VOD request in DASH or HLS format.
                StreamRequest request = null;
                if (daiSettings.getAssetKey() != null) {
                    request = imaDaiController.sdkFactory
                            .createLiveStreamRequest(daiSettings.getAssetKey(), daiSettings.getApiKey());
                } else {
                    if (daiSettings.getContentSourceId() != null && daiSettings.getVideoId() != null) {
                        request = imaDaiController.sdkFactory
                                .createVodStreamRequest(daiSettings.getContentSourceId(), daiSettings.getVideoId(),
                                        daiSettings.getApiKey());
                        if (daiSettings.getStreamType() == ImaDaiSettings.StreamType.DASH) {
                            request.setFormat(StreamRequest.StreamFormat.DASH);
                        } else {
                            request.setFormat(StreamRequest.StreamFormat.HLS);
                        }
                    }
                }

                imaDaiController.adsLoader.requestStream(request);

                // Remember the content URL and listener used for a fallback.
                imaDaiController.fallbackUrl = url;
                imaDaiController.fallbackListener = fallbackListener;
                imaDaiController.streamPlayer.fallbackListener = fallbackListener;
                // From here until the fallback listener reloads, play only sets playPending.
                adLoading = true;
                return;
            } else {
                // Item without DAI: leave any ad break, restore controls, re-add listeners and
                // hide the ad overlay and web view.
                imaDaiController.inAdBreak = false;
                imaDaiController.reset();
                imaDaiController.player.setControlsEnabled(true);
                imaDaiController.player.getUiController().setControlsVisible(true);
                if (imaDaiController.adsLoader != null) {
                    imaDaiController.adsLoader.contentComplete();
                    imaDaiController.adsLoader.removeAdErrorListener(imaDaiController);
                    imaDaiController.adsLoader.removeAdsLoadedListener(imaDaiController);
                }
                imaDaiController.addListeners();
                imaDaiController.player.getUiController().setAdOverlayVisible(false);
                if (imaDaiController.hierarchyListener != null) {
                    imaDaiController.hierarchyListener.removeWebView();
                }
            }
        }

        // Cleared on every path that reaches here, including the reload from the fallback
        // listener.
        adLoading = false;

        // Autostarting loads defer the ready notification to the first play; others send it now.
        setAdPending(autoStart);
        if (!autoStart) {
            notifyListenerReady();
        }

        core.onStateUpdated();
        // Reset so the next ready state sends onMediaReady once and a seek from the previous item
        // is not reported.
        contentLoaded = false;
        seekPending = false;
        // Non-live items release the engine and reload through the event bus without autoplay;
        // live items only report media ready here.
        if (!live) {
            releasePlayer(true);
            restartPlayback(false);
        } else {
            core.onMediaReady(getProviderId());
        }
    }

    /**
     * Stop playback and release the player
     */
    @Override
    public final void stop() {
        // Dropping playPending stops a later DAI fallback from starting playback after stop.
        playPending = false;
        releasePlayer(true);
    }

    /**
     * Clears both DAI deferral flags so play no longer defers to the DAI flow.
     */
    public final void resetPendingFlags() {
        playPending = false;
        adLoading = false;
    }

    // Playback states: 1 = idle, 2 = buffering, 3 = ready, 4 = ended
    @Override
    public final void handlePlaybackState(boolean playing, int playbackState) {
        // The playbackState argument drives status changes, while the engine's own current state
        // drives the reporter; with no engine the current state counts as idle.
        final boolean paused = !playing;
        int currentState = player == null ? 1 : player.getPlaybackState();

        if (paused) {
            stateReporter.onPaused();
        }

        // Only buffering or ready engines report: ready with play-when-ready is playing, anything
        // else waiting.
        if (currentState != 1 && currentState != 4) {
            if (player.getPlayWhenReady() && currentState == 3) {
                stateReporter.onPlaying();
            } else {
                stateReporter.onWaiting();
            }
        }

        // Ready: finish any pending seek report, mirror a pause, send onMediaReady once per load,
        // and on a playing ready build the track lists once.
        if (playbackState == 3) {
            reportSeekComplete();

            if ((stateProvider.getState() == PlayerState.PAUSED
                    || stateProvider.getState() == PlayerState.BUFFERING) && !playing) {
                core.setPlaybackStatus(this.getProviderId(), PlaybackStatus.PAUSED);
            }

            // Guarded so onMediaReady and FreeWheel's content-loaded call fire once until load
            // clears contentLoaded.
            if (!contentLoaded) {
                contentLoaded = true;
                core.onMediaReady(this.getProviderId());
                if (freewheelController != null) {
                    freewheelController.onContentLoaded();
                }
            }
            if (playing) {
                listener.onAdsStart();
                trackSelector.player = player;
                // Track lists are built once per TrackSelector, and attachPlayer creates a new one
                // for each engine.
                if (!trackSelector.tracksInitialized) {
                    //QualityTracks
                    List<Format> qualityTrackFormats = trackSelector.player.getFormats(0);
                    // AudioTracks
                    List<Format> audioTrackFormats =
                            trackSelector.player.getFormats(1);
                    // CaptionTracks
                    List<Format> captionTrackFormats =
                            trackSelector.player.getFormats(2);

                    if (qualityTrackFormats.size() > 0 || audioTrackFormats.size() > 0) {
                        if (qualityTrackFormats.size() > 0) {
                            // Add Auto whenever applicable
                            if (qualityTrackFormats.size() > 1) {
                                // Auto is added only when there is more than one video format.
                                QualityLevel autoTrack = QualityLevelFactory.createAutoLevel();
                                autoTrack.setPlaylistPosition(0);
                                trackSelector.qualityLevels.add(autoTrack);
                            }

                            // Add the rest of the tracks
                            for (int i = 0, qualityTracksSize = qualityTrackFormats.size(); i < qualityTracksSize; i++) {
                                Format qualityTrack = qualityTrackFormats.get(i);

                                QualityLevel level =
                                        QualityLevelFactory.createLevel(qualityTrack.width,
                                                qualityTrack.height, qualityTrack.bitrate);
                                level.setTrackIndex(i);
                                trackSelector.qualityLevels.add(level);
                            }

                            // Sort the quality tracks
                            Collections.sort(trackSelector.qualityLevels);
                            // Reversed after sorting, so the list runs opposite to QualityLevel's
                            // natural order; positions are then renumbered 0 to n-1, including the
                            // Auto level.
                            Collections.reverse(trackSelector.qualityLevels);

                            for (int i = 0, qualityLevelsSize = trackSelector.qualityLevels.size(); i < qualityLevelsSize; i++) {
                                trackSelector.qualityLevels.get(i).setPlaylistPosition(i);
                            }
                            // The engine's selected video index maps back to a QualityLevel
                            // through its Format; a negative index skips the initial quality
                            // event.
                            trackSelector.selectedTracks[0] =
                                    trackSelector.player.getSelectedTrack(0);
                            // Send the entire list
                            trackSelector.dispatchQualityLevels(trackSelector.qualityLevels);
                            if (trackSelector.selectedTracks[0] >= 0) {
                                trackSelector.onQualityChanged(true,
                                        trackSelector
                                                .findQualityLevel(qualityTrackFormats.get(trackSelector.selectedTracks[0])),
                                        "initial choice");
                            }
                        } else {
                            // No video formats: an empty level list and a zero-sized level
                            // labelled 0 are reported.
                            trackSelector.dispatchQualityLevels(trackSelector.qualityLevels);
                            trackSelector.onQualityChanged(true,
                                    QualityLevelFactory.createLabeledLevel(0, 0, 0, "0"),
                                    "initial choice");
                        }
                        trackSelector.selectedTracks[1] =
                                trackSelector.player.getSelectedTrack(1);
                        for (int i = 0, audioTrackFormatsSize = audioTrackFormats.size(); i < audioTrackFormatsSize; i++) {
                            Format audioTrackFormat = audioTrackFormats.get(i);
                            AudioTrack audioTrack = new AudioTrack();
                            // The track at the engine's selected audio index is marked default.
                            audioTrack.setDefaultTrack(i == trackSelector.selectedTracks[1]);
                            audioTrack.setLanguage(audioTrackFormat.language);

                            // Mime type without the audio/ prefix, e.g. audio/mp4a-latm becomes
                            // mp4a-latm.
                            audioTrack.setMimeType(audioTrackFormat.sampleMimeType.replace("audio/", ""));

                            // Name falls back from label to language display name to format id to
                            // a fixed string.
                            if (audioTrackFormat.label != null) {
                                audioTrack.setName(audioTrackFormat.label);
                            } else if (audioTrackFormat.language != null) {
                                audioTrack.setName(TrackSelector.getLanguageName(audioTrackFormat.language));
                            } else if (audioTrackFormat.id != null) {
                                audioTrack.setName(audioTrackFormat.id);
                            } else {
                                audioTrack.setName("Unknown Audiotrack");
                            }

                            audioTrack.setAutoSelect(true);
                            trackSelector.audioTracks.add(audioTrack);
                        }
                        trackSelector.core
                                .onAudioTracks(trackSelector.providerId, TrackSelector.toAudioTrackList(trackSelector.audioTracks),
                                        trackSelector.selectedTracks[1]);
                        trackSelector.player.applyAudioTrackSelection();
                        //Handling Caption Tracks
                        trackSelector.clearCaptions();
                        // An embedded caption the filter rejects is deselected and not kept as the
                        // embedded index.
                        int index = trackSelector.player.getSelectedTrack(2);
                        if (index != -1) {
                            Format format = captionTrackFormats.get(index);
                            boolean isSupported = trackSelector.captionFilter.isSupported(format);
                            if (isSupported) {
                                trackSelector.selectedTracks[2] = index;
                                trackSelector.embeddedCaptionIndex = index;
                                trackSelector.player.applyTextTrackSelection();
                            } else {
                                trackSelector.embeddedCaptionIndex = -1;
                                trackSelector.selectedTracks[2] = -1;
                            }
                        }
                        trackSelector
                                .buildCaptionTracks(trackSelector.sideloadedCaptions, captionTrackFormats,
                                        trackSelector.embeddedCaptionIndex);
                        // With no caption tracks, the default caption index is applied to the
                        // engine instead of dispatching a list.
                        if (trackSelector.captionTracks.size() > 0) {
                            trackSelector
                                    .dispatchCaptions(trackSelector.captionTracks, trackSelector.selectedCaptionIndex);
                        } else {
                            //No captions: fall back to the default caption track
                            trackSelector.selectedTracks[2] =
                                    trackSelector.defaultCaptionIndex;
                            trackSelector.player
                                    .selectTrack(2,
                                            trackSelector.selectedTracks[2]);
                        }
                        trackSelector.tracksInitialized = true;
                    }
                }
                core.setPlaybackStatus(this.getProviderId(),
                        PlaybackStatus.PLAYING);
                core.onStateUpdated();
                // Unlike isAudioFile this ignores subtitles: no video formats and at least one
                // audio format.
                core.setAudioOnly(
                        trackSelector.player
                                .getFormats(0)
                                .size() == 0 &&
                                trackSelector.player
                                        .getFormats(1)
                                        .size() > 0);
            }

            shouldShowBuffering = playing || shouldShowBuffering;
        } else if (playbackState == 2 && shouldShowBuffering) {
            // Buffering is not reported while an autostart load still waits for its first play.
            if (!isAdPending()) {
                core.getUiController().setLoading(true);
                core.setPlaybackStatus(this.getProviderId(),
                        PlaybackStatus.BUFFERING);
            }
        } else if (playbackState == 4) {
            // Ended: finish the seek report, then either mark playback complete or let FreeWheel
            // or IMA handle the end of content.
            reportSeekComplete();
            if (adsController == null && freewheelController == null) {
                core.setPlaybackStatus(this.getProviderId(),
                        PlaybackStatus.COMPLETE);
            } else if (freewheelController != null) {
                freewheelController.onBeforeComplete();
            } else {
                if (adsController.adsLoader != null) {
                    adsController.adsLoader.contentComplete();
                }
                // An AdsPlaybackState scheduler is told content is complete, and if an ad break is
                // then active, completion waits for it.
                if (adsController.scheduler instanceof AdsPlaybackState) {
                    adsController.scheduler.onContentComplete();
                    if (adsController.scheduler.isAdBreakActive()) {
                        return;
                    }
                } else if (adsController.scheduler != null
                        && adsController.scheduler.hasPostRoll()
                        && !adsController.scheduler.isAdBreakActive()) {
                    return;
                }
                // Reached when no active ad break or waiting postroll holds completion back.
                adsController.markContentComplete();
            }

        }

    }

    @Override
    public final void updateSubtitleCues(@NonNull List<Cue> cues) {
        // The first non-empty cue list on an embedded caption track turns the engine's text
        // selection off and rebuilds and redispatches the caption list; embeddedCaptionsHandled
        // limits this to once per TrackSelector.
        if (trackSelector != null) {
            int currentSubtitleTrack = trackSelector.player.getSelectedTrack(2);

            boolean isEmbeddedCaptions = currentSubtitleTrack != -1 &&
                    SubtitleFormats.isCaptionFormat(trackSelector.player.getFormats(2)
                            .get(currentSubtitleTrack));

            if (isEmbeddedCaptions && !trackSelector.embeddedCaptionsHandled && cues != null && !cues.isEmpty()) {
                trackSelector.embeddedCaptionsHandled = true;
                trackSelector.selectedTracks[2] = -1;
                trackSelector.player
                        .selectTrack(2, trackSelector.selectedTracks[2]);
                trackSelector.clearCaptions();
                trackSelector
                        .buildCaptionTracks(trackSelector.sideloadedCaptions,
                                trackSelector.player.getFormats(2), trackSelector.embeddedCaptionIndex);
                trackSelector
                        .dispatchCaptions(trackSelector.captionTracks, trackSelector.selectedCaptionIndex);
            }
        }
    }

    @Override
    public final void selectMatchingQuality(int selectedQuality,
                                            int rawFormatId,
                                            int width, float bitrate) {
        // Only for ExoPlayerEngine: finds the first video format at another index with the same
        // height, width and bitrate as the playing format, records that index as the selected
        // video track and reports an AUTO quality change.
        if (player instanceof ExoPlayerEngine) {
            List<Format> formats = player.getFormats(0);
            int selectedIndex = player.getSelectedTrack(0);
            Format selectedFormat = ((ExoPlayerEngine) player).exoPlayer.getVideoFormat();

            // Find a track at another position with the format being played
            for (int i = 0; i < formats.size(); i++) {
                Format newSelectedFormat = formats.get(i);
                boolean differentPosition = selectedIndex != i;
                boolean sameChoice = newSelectedFormat.height == selectedFormat.height
                        && newSelectedFormat.width == selectedFormat.width
                        && newSelectedFormat.bitrate == selectedFormat.bitrate;

                if (sameChoice && differentPosition) {
                    ((ExoPlayerEngine) player).selectedVideoTrack = i;
                    QualityLevel matchingTrack = trackSelector.findQualityLevel(selectedFormat);
                    if (matchingTrack != null) {
                        trackSelector
                                .onQualityChanged(true, matchingTrack,
                                        VisualQualityEvent.Reason.AUTO.name());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void attachPlayer(PlayerApi player) {
        // Wires a new engine: the metadata tracker drops messages pending from the previous
        // engine, a new EventForwarder is built, and this controller registers for its callbacks.
        this.player = player;
        if (player instanceof ExoPlayerEngine) {
            timedMetadataTracker.cancelPendingMessages();
            timedMetadataTracker.player = (ExoPlayerEngine) player;
        }

        eventForwarder = new EventForwarder(this.player, this.core, mediaSourceFactory, eventMessageDispatcher, getProviderId());

        this.player.getListenerRegistry().addVideoListener(this);
        this.player.getListenerRegistry().addTimelineListener(this);
        this.player.getListenerRegistry().addTimelineListener(timedMetadataTracker);
        this.player.getListenerRegistry().addCueListener(this);
        this.player.getListenerRegistry().setMetadataListener(eventForwarder);
        this.player.getListenerRegistry().addVideoListener(eventForwarder);
        this.player.getListenerRegistry().addStateListener(this);

        // A fresh TrackSelector per engine, shared with the source loader when there is one.
        trackSelector = new TrackSelector(this.player, core, getProviderId());
        if (sourceLoader != null) {
            sourceLoader.trackSelector = trackSelector;
        }

        //Set the subtitleTrack
        if (pendingSubtitleTrack != -1) {
            trackSelector.selectTrack(2, pendingSubtitleTrack);
        }

        // Mute from the config is reapplied to each new engine.
        mute(config.getMute());
        // Posted rather than called, so the config push runs on the main handler after this method
        // returns.
        mainHandler.post(this::dispatchPlayerReady);
        core.onProviderReady();

        // Consumes a play requested before the engine existed.
        if (playOnReady) {
            playOnReady = false;
            play();
        }
    }

    @Override
    public final void updateTimeline(Timeline timeline, Object manifest) {
        // Only window 0 is read; an empty timeline leaves duration and live state unchanged.
        if (!timeline.isEmpty()) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);

            // Reported to core in seconds, e.g. 300000 ms as 300.0.
            windowDurationMs = window.getDurationMs();
            core.onDurationChanged(getProviderId(), windowDurationMs / 1000f);

            final boolean isLive;
            // HLS counts as live without an end tag, DASH when the manifest is dynamic; any other
            // manifest is not live.
            if (manifest instanceof HlsManifest) {
                isLive = !((HlsManifest)manifest).mediaPlaylist.hasEndTag;
            } else if (manifest instanceof DashManifest) {
                isLive = ((DashManifest)manifest).dynamic;
            } else {
                isLive = false;
            }

            isLiveStream = isLive;
            // Live windows longer than 120000 ms count as time-shifted, which switches getPosition
            // and getDuration to the cached and negated values.
            isTimeShifted = isLive && windowDurationMs > 120000;
        }
    }

    // Reports a finished seek once the player is ready or has ended
    public final void reportSeekComplete() {
        // Cleared before reporting so a second ready or ended callback does not repeat onSeeked;
        // the position is sent in seconds.
        if (seekPending) {
            seekPending = false;
            double position = getPosition() / 1000.0;
            core.onSeeked(getProviderId(), position);
        }
    }

    /**
     * Callbacks raised by the playback controller
     */
    public interface PlaybackListener {
        /**
         * Called from handlePlaybackState each time the engine is ready and playing.
         */
        void onAdsStart();
        /**
         * Also the ready signal sent by notifyListenerReady.
         */
        void onAdsComplete();
        /**
         * Receives errors that are not handled by reloading after falling behind the live window.
         */
        void onPlaybackError(Exception e);
    }
}
