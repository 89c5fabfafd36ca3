/*
 * Drives IMA ad playback for the player: it builds an ads request per break, owns the SDK loader,
 * manager and display container, and hands control between content and ads. A scheduler chosen in
 * startScheduler calls requestAds and pauseAdPlayback; the loader answers through
 * onAdsManagerLoaded, and manager events flow through adEventListener into the current
 * ImaAdSession and then handleAdEvent. Before an ad, the content URL, position and query
 * parameters are saved, and resumeContent later resumes or reloads that content. The manager is
 * initialised only once it has loaded and a break has started; initRequested and managerLoaded
 * track which of the two happened first. release detaches the listeners and drops the SDK objects.
 */
package com.longtailvideo.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.core.PlaybackStatus;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.ViewableEventType;
import com.longtailvideo.jwplayer.core.playback.BaseProvider;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.helpers.AdTagParams;
import com.longtailvideo.jwplayer.helpers.JsonMaps;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ImaAdsController implements AdsLoader.AdsLoadedListener, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnPlaylistItemListener {
    public static final String TAG = "h";

    public final Context context;
    public final ContentProgressAdapter progressProvider;
    public final ViewGroup adContainerView;
    public final WebViewTracker hierarchyTracker;
    public final BaseProvider mediaController;
    public final PlayerEventBus player;
    public final PlayerStateProvider playerControls;
    public final PlayerCore coreApi;
    public final ListenerRegistry<PlaybackEventType> firstFrameBus;
    public final ListenerRegistry<AdvertisingEventType> viewEventBus;
    public final ListenerRegistry<PlaylistEventType> playlistItemBus;
    public final ListenerRegistry<ViewableEventType> adAnalyticsBus;

    // Ad Scheduling and Management
    public AdBreakController scheduler;
    public final AdBreakObserver adBreakObserver;
    public List<View> overlayViews;

    public AdsLoader adsLoader;
    public AdsManager adsManager;
    public AdPosition adPosition;
    public String positionOffset;
    public AdsRequest adsRequest;
    public PlayerAdDisplayContainer adContainer;
    public ImaAdSession adSession;

    // State Tracking
    public boolean initRequested = false;
    /**
     * Set when the manager loads before any break has started; pauseAdPlayback then calls init
     * itself. resetAds clears both flags.
     */
    public boolean managerLoaded = false;
    /**
     * When false, CONTENT_PAUSE_REQUESTED skips saving the content position and always allows
     * resuming.
     */
    public boolean trackContentState = true;
    /**
     * Set by pauseAdPlayback or the error path and cleared by resetAds. While false, every manager
     * ad event is dropped.
     */
    public boolean adsPlaying = false;

    // Save content state
    public long contentTime;
    public String contentId;
    /**
     * Decided at CONTENT_PAUSE_REQUESTED. When false, resumeContent neither resumes nor reloads
     * content.
     */
    public boolean canResume = true;
    public Map<String, String> extraParams;

    // IMA SDK factory instances
    public final ImaSdkFactory sdkFactory;
    public final ImaSdkSettings sdkSettings;

    public ImaAdsController(Context context, ImaSdkFactory sdkFactory, ImaSdkSettings sdkSettings,
                    ContentProgressAdapter progressProvider, ViewGroup container,
                    WebViewTracker tracker, BaseProvider media, PlayerEventBus bus, PlayerStateProvider controls, PlayerCore player,
                    ListenerRegistry<PlaybackEventType> firstFrameBus,
                    ListenerRegistry<AdvertisingEventType> viewabilityEventBus,
                    ListenerRegistry<PlaylistEventType> playlistItemBus,
                    ListenerRegistry<ViewableEventType> adAnalyticsBus,
                    AdBreakObserver observer,
                    List<View> overlayViews) {
        this.context = context;
        this.sdkSettings = sdkSettings;
        this.sdkFactory = sdkFactory;
        this.adContainerView = container;
        this.progressProvider = progressProvider;
        this.hierarchyTracker = tracker;
        this.mediaController = media;
        this.player = bus;
        this.playerControls = controls;
        this.coreApi = player;
        this.firstFrameBus = firstFrameBus;
        this.viewEventBus = viewabilityEventBus;
        this.playlistItemBus = playlistItemBus;
        this.adAnalyticsBus = adAnalyticsBus;

        playlistItemBus.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameBus.addListener(PlaybackEventType.FIRST_FRAME, this);

        adBreakObserver = observer;
        this.overlayViews = overlayViews;

        // The hierarchy listener is only installed when a tracker exists; the tracker is optional.
        if (tracker != null) {
            container.setOnHierarchyChangeListener(hierarchyTracker);
        }
    }

    /**
     * True when the player's current URL equals the provider's source URL, meaning the content can
     * be resumed in place rather than reloaded. Two null URLs also count as equal under
     * TextUtils.equals.
     */
    public final boolean isAdPlayerActive() {
        return TextUtils.equals(player.getCurrentUrl(), mediaController.sourceUrl);
    }

    /**
     * Clears per-request state and releases the previous display container before a new request.
     * The loader is kept here and replaced later in requestAdsWithParams.
     */
    public final void resetAds() {
        if (hierarchyTracker != null) {
            hierarchyTracker.removeWebView();
        }
        adsPlaying = false;
        initRequested = false;
        managerLoaded = false;

        // Keep the saved content position while an ad break is still pending
        if (!isContentAdPending()) {
            contentTime = 0;
        }

        if (adsLoader != null) {
            adsLoader.contentComplete();
        }

        if (adContainer != null) {
            adContainer.release();
            adContainer = null;
        }
    }

    /**
     * Resumes the manager only while the display container reports an ad playing; otherwise
     * nothing happens.
     */
    public final void resumeAdManager() {
        if (adsManager != null) {
            if (isAdPlaying()) {
                adsManager.resume();
            }
        }
    }

    /**
     * Snapshots what resumeContent needs to reload content: the source URL, the position in
     * milliseconds and the query parameters.
     */
    public final void saveContentPosition() {
        contentId = mediaController.sourceUrl;
        contentTime = mediaController.getPosition();
        extraParams = mediaController.queryParams;
    }

    /**
     * Ends the break and returns to content. If the content is still the player's current item it
     * is resumed in place; otherwise it is reloaded from the saved state and played. Nothing
     * resumes when canResume is false or the provider has no source URL. The scheduler must be
     * set.
     */
    public final void resumeContent() {
        if (scheduler.isPreRollPending()) {
            coreApi.resetContent();
        }
        coreApi.onAdBreakEnd(true);
        coreApi.restoreContent();

        // Resume after an ad has played
        contentId = mediaController.sourceUrl;
        if (contentId != null && canResume) {
            PlayerApi video = player.getPlayer();
            if (video != null && isAdPlayerActive()) {
                // Resume our content from the player
                video.resume(true);
                resetScheduler();
            } else {
                // Example: a saved position of 90500 ms becomes a start time of 90.5 s.
                float startTime = (float) contentTime / 1000; // convert to seconds
                boolean autoStart = mediaController.autoStart;
                // Content is loaded as live only when no pre-roll is still pending.
                boolean live = mediaController.live && !scheduler.isPreRollPending();
                String providerId = mediaController.getProviderId();
                String mediaType = MediaUrlType.toTypeString(mediaController.mediaType);
                String params = JsonMaps.toJsonString(extraParams);
                mediaController.load(providerId, contentId, mediaType, mediaController.title, params, live, startTime, autoStart, 1.0F);
                // After the reload, play is called and the observer is told content resumed, the
                // same as in the in-place branch.
                mediaController.play();
                resetScheduler();
            }
        }
    }

    public final void showPlayerUi() {
        if (playerControls.hasControls()) {
            coreApi.getControls().setControlBarVisible(true);
        }
    }

    /**
     * Clears the ad cue points by setting an empty list.
     */
    public final void clearOverlayViews() {
        coreApi.setCuePoints(Collections.emptyList());
    }

    public final void resetScheduler() {
        if (adBreakObserver != null) {
            adBreakObserver.onContentResumed();
        }
    }

    /**
     * True only for an AdsPlaybackState scheduler that still has an ad break queued; a playlist
     * scheduler or a null scheduler gives false. Callers use it to keep the saved position and to
     * hold content back for a following break.
     */
    public final boolean isContentAdPending() {
        AdBreakController currentScheduler = this.scheduler;
        return currentScheduler instanceof AdsPlaybackState && ((AdsPlaybackState) currentScheduler).hasPendingAdBreak();
    }

    /**
     * Receives every manager event. Events arriving outside a break are dropped; otherwise the
     * session records each event before handleAdEvent acts on playback.
     */
    public final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override
        public final void onAdEvent(AdEvent event) {
            AdEvent.AdEventType type = event.getType();

            if (!adsPlaying) {
                return;
            }

            adSession.dispatchAdEvent(event, adPosition, positionOffset);
            handleAdEvent(event);
        }
    };

    private void handleAdEvent(AdEvent event) {
        AdEvent.AdEventType type = event.getType();
        switch (type) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                adsManager.start();
                break;
            case RESUMED:
                adContainer.onAdResumed();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a
                // video ad is played.
                if (trackContentState) {
                    saveContentPosition();
                    long duration = mediaController.getDuration();
                    // Content may resume unless the ad starts within the last second of
                    // known-length content. Example: duration 60000 ms and position 59500 ms give
                    // 59500 < 59000, which is false, so canResume is false unless the stream is
                    // live or the scheduler asks to resume. A negative duration means unknown and
                    // allows resuming.
                    canResume = (duration < 0 || contentTime < (duration - 1000)) || mediaController.live || scheduler.shouldResumeContent();
                } else {
                    canResume = true;
                }

                // Content is paused and the control bar hidden while the ad plays.
                player.pauseContent(true);

                if (playerControls.hasControls()) {
                    coreApi.getControls().setControlBarVisible(false);
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is
                // completed and you should start playing your content.
                boolean hasPostroll = isContentAdPending();
                if (scheduler.shouldResumeContent() && !hasPostroll) {
                    resumeContent();
                }

                if (!hasPostroll) {
                    showPlayerUi();
                }
                break;
            case ALL_ADS_COMPLETED:
                // The manager is destroyed and cleared before the scheduler is updated, so later
                // release or pause calls skip it.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }

                scheduler.onAllAdsCompleted();
                // With the playlist scheduler, onAllAdsCompleted turns hasPostRoll into
                // isPostRollPending. So content resumes unless a post-roll has just played, in
                // which case the content is marked complete instead.
                if (scheduler.hasPostRoll() || !scheduler.isPostRollPending()) {
                    resumeContent();
                } else {
                    markContentComplete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tells the session and scheduler first, shows the UI, then recovers according to player
     * state. In COMPLETE nothing happens. While BUFFERING or PLAYING, content with a source URL is
     * saved and resumed, and without one playback continues. In other states, content still loaded
     * in the player resumes if its position is past zero.
     */
    public final AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public final void onAdError(AdErrorEvent adErrorEvent) {
            adSession.onAdError(adErrorEvent);
            scheduler.onAdError();
            Log.e(TAG, "Ad Error: " + adErrorEvent.getError().getMessage());
            showPlayerUi();
            PlayerApi player = ImaAdsController.this.player.getPlayer();
            PlayerState state = coreApi.getStateModel().getState();
            if (state != PlayerState.COMPLETE) {
                if (state != PlayerState.BUFFERING && state != PlayerState.PLAYING) {
                    if (player != null && isAdPlayerActive()) {
                        if (player.getPosition() > 0) {
                            player.resume(true);
                        } else {
                            // At position zero nothing resumes. The flag makes a later
                            // pauseAdPlayback return early and lets ad events through.
                            adsPlaying = true;
                        }
                    }
                } else if (mediaController.sourceUrl != null) {
                    // Save the content position before we stop showing ads
                    saveContentPosition();
                    if (scheduler.shouldResumeContent()) {
                        resumeContent();
                    }
                } else {
                    coreApi.continuePlayback();
                }
            }
        }
    };

    public final void setAdCuePoints(List<Float> cuepoints) {
        coreApi.setCuePoints(cuepoints);
    }

    @Override
    public void onPlaylistItemChanged(PlaylistItemEvent event) {
        coreApi.getControls().setWaitingForFirstFrame(true);
    }

    @Override
    public void onFirstFrame(FirstFrameEvent event) {
        coreApi.getControls().setWaitingForFirstFrame(false);
    }

    // Release and clean up ad resources
    public final void release() {
        // The UI is restored and the break ended before listeners and SDK objects are released,
        // leaving the player in content mode.
        showPlayerUi();
        coreApi.onAdBreakEnd(true);
        playlistItemBus.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameBus.removeListener(PlaybackEventType.FIRST_FRAME, this);

        if (adsLoader != null) {
            adsLoader.contentComplete();
            adsLoader.removeAdErrorListener(adErrorListener);
            adsLoader.removeAdsLoadedListener(this);
        }

        if (adsManager != null) {
            adsManager.removeAdEventListener(adEventListener);
            adsManager.removeAdErrorListener(adErrorListener);
            adsManager.destroy();
            adsManager = null;
        }

        if (hierarchyTracker != null) {
            hierarchyTracker.removeWebView();
        }
        if (scheduler != null) {
            scheduler.release();
            scheduler = null;
        }

        if (adContainer != null) {
            adContainer.release();
            adContainer = null;
        }

        if (adSession != null) {
            adSession.playbackHelper.reset();
            adSession = null;
        }

        if (adsRequest != null) {
            adsRequest.setContentProgressProvider(null);
            adsRequest = null;
        }

        // Drops the progress adapter's link to the released container.
        if (progressProvider != null) {
            progressProvider.adContainer = null;
        }
    }

    /**
     * Starts an ad break: marks ads playing, pauses content and notifies the core. The manager is
     * initialised now if it has already loaded; otherwise initRequested makes onAdsManagerLoaded
     * do it. Calls made while a break is running do nothing.
     */
    public final void pauseAdPlayback() {
        if (!adsPlaying) {
            adsPlaying = true;
            mediaController.pause();
            coreApi.onAdBreakStart();

            if (managerLoaded) {
                adsManager.init();
            } else {
                initRequested = true;
            }
        }
    }

    /**
     * Chooses the scheduler by advertising type: VMAP schedules go to ImaPlaylistScheduler,
     * anything else to AdsPlaybackState. For client-side ads, the cue point at 0 is triggered
     * immediately.
     */
    public final void startScheduler(AdvertisingBase advertisingBase, List<PlaylistItem> items, Handler handler, boolean clientSide, AdStateCallback callback) {
        if (advertisingBase instanceof VMAPAdvertising) {
            scheduler = new ImaPlaylistScheduler(this, playlistItemBus);
            scheduler.schedule(advertisingBase, items);
        } else {
            AdsPlaybackState playbackState = new AdsPlaybackState(this, progressProvider, mediaController, viewEventBus, playlistItemBus, handler, callback);
            scheduler = playbackState;
            scheduler.schedule(advertisingBase, items);

            if (clientSide) {
                playbackState.triggerCuePoint(0);
            }
        }
    }

    public final void requestAds(String tag, AdPosition position, String offset) {
        requestAdsWithParams(tag, position, offset, null);
    }

    /**
     * Builds a fresh request. Earlier state is reset, a new display container and session are
     * created, and overlay views are registered with the SDK as video controls. The old loader is
     * detached before a new one sends the request. The position and offset are kept for the
     * session's LOADED event.
     */
    public final void requestAdsWithParams(String tag, AdPosition position, String offset, @Nullable Map<String, String> params) {
        resetAds();
        // Ad Container
        adContainer = new PlayerAdDisplayContainer(player, coreApi);
        adSession = new ImaAdSession(tag, coreApi, viewEventBus, adAnalyticsBus, adContainer, position);
        adPosition = position;
        positionOffset = offset;

        AdDisplayContainer displayContainer = ImaSdkFactory.createAdDisplayContainer(adContainerView, adContainer);
        if (overlayViews != null) {
            for (View v : overlayViews) {
                displayContainer.registerVideoControlsOverlay(v);
            }
        }

        adsRequest = sdkFactory.createAdsRequest();
        // Request ads using our ad tag
        adsRequest.setAdTagUrl(tag);
        // The progress adapter is pointed at the new container before it is handed to the request.
        progressProvider.adContainer = adContainer;
        adsRequest.setContentProgressProvider(progressProvider);

        // Attach custom params to request
        AdTagParams.appendCustomParams(adsRequest, params);

        // Create Ads Loader
        removeAdsLoader();
        adsLoader = sdkFactory.createAdsLoader(context, sdkSettings, displayContainer);
        adsLoader.addAdErrorListener(adErrorListener);
        adsLoader.addAdsLoadedListener(this);
        // The SDK is told whether the ad will play muted, based on the player's current mute
        // state.
        adsRequest.setAdWillPlayMuted(coreApi.isMuted());
        adsLoader.requestAds(adsRequest);
    }

    public final void markContentComplete() {
        coreApi.setPlaybackStatus(mediaController.getProviderId(), PlaybackStatus.COMPLETE);
    }

    public final boolean isAdPlaying() {
        return adContainer != null && adContainer.playing;
    }

    /**
     * Detaches this controller from the current loader and forgets it; the loader is not destroyed
     * here.
     */
    public final void removeAdsLoader() {
        // Detach the listeners and drop the previous loader
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(adErrorListener);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader = null;
        }
    }

    /**
     * Pauses the manager only while the display container reports an ad playing.
     */
    public final void pauseAdManager() {
        if (adsManager != null) {
            if (isAdPlaying()) {
                adsManager.pause();
            }
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();

        adsManager.addAdErrorListener(adErrorListener);
        adsManager.addAdEventListener(adEventListener);

        // Pass the ad cue points to the scheduler
        scheduler.onCuePoints(adsManager.getAdCuePoints());

        if (initRequested) {
            adsManager.init();
        } else {
            managerLoaded = true;
        }
    }
}
