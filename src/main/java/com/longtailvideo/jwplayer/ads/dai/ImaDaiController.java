/*
 * Runs IMA Dynamic Ad Insertion for one player. It builds the stream display container and
 * AdsLoader around a DaiStreamPlayer. When ads load, it starts the StreamManager and feeds every
 * ad event to an ImaDaiAdTracker, and it turns IMA cue points into timeline markers. Seeks that
 * jump past an unplayed ad break are sent to the break first; the target is kept in
 * pendingSeekTime and sought after AD_BREAK_END. Ad errors send the fallback URL to the fallback
 * listener. State is cleared through reset() and torn down by release().
 */
package com.longtailvideo.jwplayer.ads.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.ima.WebViewTracker;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Controller for IMA_DAI
 */
public final class ImaDaiController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener,
        AdvertisingEvents.OnAdBreakEndListener,
        VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSeekedListener {

    /**
     * Receives log text from both the controller and the stream player.
     */
    public interface LogSink {
        void log(String message);
    }

    /**
     * URL passed to the fallback listener when IMA reports an ad error.
     */
    public String fallbackUrl;
    public AdsLoader adsLoader;
    /**
     * Null until onAdsManagerLoaded and again after release; cue-point handling and the synthetic
     * pause and resume events read it.
     */
    public StreamManager streamManager;
    public PlayerCore player;
    /**
     * One-shot: onAdError clears it after calling it once.
     */
    public FallbackListener fallbackListener;
    public ListenerRegistry<PlaybackEventType> coreEvents;
    public ListenerRegistry<AdvertisingEventType> adEvents;
    public ListenerRegistry<PlaylistEventType> playlistEvents;
    public ListenerRegistry<SeekEventType> seekEvents;
    public StreamDisplayContainer displayContainer;
    public Context context;
    public ViewGroup adContainer;
    public WebViewTracker hierarchyListener;
    public ImaSdkFactory sdkFactory;
    public DaiStreamPlayer streamPlayer;
    public ImaDaiSettings daiSettings;
    public LogSink logger;
    public ImaDaiAdTracker adTracker;
    public List<View> overlayViews;
    /**
     * Seek target saved while an ad break plays first; -1 means none is pending.
     */
    public long pendingSeekTime = -1;
    /**
     * When true, the saved target is dropped at break end instead of sought; it is cleared on each
     * new playlist item.
     */
    public boolean suppressSeek = false;
    /**
     * Follows IMA AD_BREAK_STARTED and AD_BREAK_ENDED events.
     */
    public boolean inAdBreak = false;
    /**
     * One-shot listener: reset() clears it after a break ends, an ad fails, or a new item loads.
     */
    public AdBreakListener adBreakListener = null;


    /**
     * Wires the IMA loader, the ad tracker and the player listeners together. createAdsLoader()
     * runs after overlayViews is assigned, so the passed overlays are registered with the display
     * container.
     */
    public ImaDaiController(Context context,
                     DaiStreamPlayer streamPlayer,
                     LogSink logger,
                     PlayerCore player,
                     ListenerRegistry<PlaybackEventType> coreEvents,
                     ListenerRegistry<AdvertisingEventType> adEvents,
                     ListenerRegistry<PlaylistEventType> playlistEvents,
                     ListenerRegistry<SeekEventType> seekEvents,
                     ViewGroup adContainer,
                     ImaDaiSettings daiSettings,
                     List<View> overlayViews,
                     WebViewTracker tracker) {
        this.context = context;
        this.player = player;
        this.coreEvents = coreEvents;
        this.adEvents = adEvents;
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        this.adContainer = adContainer;
        this.sdkFactory = ImaSdkFactory.getInstance();
        this.streamPlayer = streamPlayer;
        this.logger = logger;
        this.overlayViews = overlayViews;
        createAdsLoader();

        adTracker = new ImaDaiAdTracker(player);
        this.daiSettings = daiSettings;
        addListeners();
        this.hierarchyListener = tracker;
        // The container gets a hierarchy listener only when a tracker is given; release checks for
        // null the same way.
        if (tracker != null) {
            this.adContainer.setOnHierarchyChangeListener(tracker);
        }
    }

    /**
     * Must mirror addListeners, so that a released controller stops getting player events.
     */
    public final void removeListeners() {
        seekEvents.removeListener(SeekEventType.SEEKED, this);
        adEvents.removeListener(AdvertisingEventType.AD_BREAK_END, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        coreEvents.removeListener(PlaybackEventType.FIRST_FRAME, this);
    }

    public final void addListeners() {
        seekEvents.addListener(SeekEventType.SEEKED, this);
        adEvents.addListener(AdvertisingEventType.AD_BREAK_END, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        coreEvents.addListener(PlaybackEventType.FIRST_FRAME, this);
    }

    public final void release() {
        // Clears the ad-break state and any pending seek, then gives the user back controls that
        // an ad break may have left disabled.
        inAdBreak = false;
        reset();
        player.setControlsEnabled(true);
        player.getPlayerView().setControlsVisible(true);
        if (adsLoader != null) {
            // Signals content completion before the loader's listeners are removed and the
            // reference is dropped.
            adsLoader.contentComplete();
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader = null;
        }
        if (streamManager != null) {
            // Destroying the stream manager stops further ad events and errors from reaching this
            // object.
            streamManager.destroy();
            streamManager = null;
        }
        removeListeners();
        if (hierarchyListener != null) {
            hierarchyListener.removeWebView();
            hierarchyListener = null;
        }
    }


    public final void createAdsLoader() {
        // Create an AdsLoader.
        ImaSdkSettings settings2;
        // Settings come from the singleton factory; the display container and loader below use the
        // sdkFactory field.
        settings2 = ImaSdkFactory.getInstance().createImaSdkSettings();

        settings2.setPlayerType("DAISamplePlayer");

        displayContainer = sdkFactory.createStreamDisplayContainer();
        displayContainer.setVideoStreamPlayer(streamPlayer);
        displayContainer.setAdContainer(adContainer);
        // Each overlay view is registered as a video control overlay; a null list registers none.
        if (overlayViews != null) {
            for (View v : overlayViews) {
                displayContainer.registerVideoControlsOverlay(v);
            }
        }
        // Must run after displayContainer is fully configured, because the loader is created with
        // it.
        adsLoader = sdkFactory.createAdsLoader(context, settings2, displayContainer);
    }

    @Override
    public final void onAdError(AdErrorEvent adErrorEvent) {
        // The error is tracked before the fallback, so tracking happens even when no fallback
        // listener is set.
        adTracker.trackAdError(adErrorEvent);
        log2(String.format("Error: %s\n", adErrorEvent.getError().getMessage()));
        log2("Playing fallback Url\n");
        // The fallback is requested at most once, because the listener is cleared after it is
        // called.
        if (fallbackListener != null) {
            AdsUrlInfo info = new AdsUrlInfo(fallbackUrl, false);
            fallbackListener.onFallbackRequested(info);
            fallbackListener = null;
        }
        if (adBreakListener != null) {
            adBreakListener.onAdFailed();
        }
        // Drops any pending seek and the ad-break listener, so a later AD_BREAK_END does not seek
        // to a stale target.
        reset();
    }

    public final void reset() {
        // Does not touch suppressSeek or inAdBreak; callers handle those.
        pendingSeekTime = -1;
        adBreakListener = null;
    }


    public final void log2(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }

    @Override
    public final void onAdEvent(AdEvent adEvent) {
        // Content progress is read from the display container's stream player for each event,
        // before tracking, so the tracker's pod position uses current values.
        VideoProgressUpdate contentProgressUpdate = displayContainer.getVideoStreamPlayer().getContentProgress();

        AdEvent.AdEventType whichAd = adEvent.getType();
        switch (whichAd) {
            case AD_BREAK_STARTED:
                inAdBreak = true;
                break;
            case AD_BREAK_ENDED:
                inAdBreak = false;
                break;
            default:
                break;
        }
        adTracker.trackAdEvent(adEvent, contentProgressUpdate, streamManager);

        // Markers are cleared first; if IMA returns null cue points they stay cleared. Cue points
        // at start time 0 are left out, so points at 0, 30.5 and 90 become markers at 30.5 and 90.
        if (adEvent.getType() == com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CUEPOINTS_CHANGED) {
            if (player != null) {
                player.setCuePoints(Collections.<Float>emptyList());
                List<Float> adBreakTimes = new ArrayList<Float>();
                List<CuePoint> cuePoints = streamManager.getCuePoints();
                if (cuePoints != null) {
                    for (int i = 0; i < cuePoints.size(); i++) {
                        CuePoint cuePoint = cuePoints.get(i);
                        if (!(cuePoint.getStartTime() == 0)) {
                            adBreakTimes.add(Double.valueOf(cuePoint.getStartTime()).floatValue());
                        }
                    }
                    player.setCuePoints(adBreakTimes);
                }
            }
        }
    }

    @Override
    public final void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Ads were successfully loaded, so get the StreamManager.
        streamManager = adsManagerLoadedEvent.getStreamManager();

        // Attach event and error event listeners.
        streamManager.addAdErrorListener(this);
        // Listeners are added before init, so events and errors raised during init reach this
        // controller.
        streamManager.addAdEventListener(this);
        streamManager.init();
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // Acts only when onSeeked saved a positive target; a saved target of 0 is never sought.
        if (pendingSeekTime > 0) {
            if (adBreakListener != null) {
                adBreakListener.onAdBreakEnded();
            }
            // The target is copied before reset(), which sets pendingSeekTime back to -1.
            long time = pendingSeekTime;
            if (suppressSeek) {
                reset();
                return;
            }
            reset();
            // Because pendingSeekTime is already -1, the SEEKED event from this seek is checked
            // again, finds the break played, and causes no redirect.
            player.seek(time);
        }
    }

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        // Seeking past an unplayed ad break plays that break first; the original target is kept for afterwards
        long seekTime = (long) seekedEvent.getPosition();
        // Example: seeking to 120 with an unplayed break starting at 60 seeks to 60 and saves 120.
        // The SEEKED event for 60 then returns early because a different target is pending.
        boolean seekPending = pendingSeekTime != -1;
        if (!(pendingSeekTime == seekedEvent.getPosition())) {
            if (seekPending) {
                return;
            }
            if (streamManager != null) {
                // Only the nearest cue point before the target is checked; if it was already
                // played, the seek stands.
                CuePoint cuePoint = streamManager.getPreviousCuePointForStreamTime(seekTime);
                if (cuePoint != null && !cuePoint.isPlayed()) {
                    long playTime = (long) cuePoint.getStartTime();
                    player.seek(playTime);
                    // The target is saved after the redirect seek is issued.
                    pendingSeekTime = (long) seekedEvent.getPosition();
                }
            }
        }
    }

    @Override
    public final void onPlaylistItemChanged(PlaylistItemEvent playlistItemEvent) {
        // A new item starts with seek suppression off and the loading indicator shown until its
        // first frame.
        suppressSeek = false;
        player.getPlayerView().setLoading(true);
        reset();
    }

    @Override
    public final void onFirstFrame(FirstFrameEvent firstFrameEvent) {
        player.getPlayerView().setLoading(false);
    }

    public interface FallbackListener {
        void onFallbackRequested(AdsUrlInfo fallbackUrl);
    }

    public interface AdBreakListener {
        void onAdBreakEnded();

        void onAdFailed();
    }

    public final void dispatchPausedEvent() {
        // Builds a synthetic PAUSED event and runs it through onAdEvent, so the tracker stops
        // progress reports. getAd reads streamManager when called and needs it non-null.
        AdEvent adEvent = new AdEvent() {
            @Override
            public Ad getAd() {
                return ImaDaiController.this.streamManager.getCurrentAd();
            }

            @Override
            public AdEvent.AdEventType getType() {
                return AdEvent.AdEventType.PAUSED;
            }

            @Override
            public Map<String, String> getAdData() {
                return null;
            }
        };

        onAdEvent(adEvent);
    }


    public final void dispatchResumedEvent() {
        // Synthetic RESUMED event, sent the same way; it sets the tracker's adPlaying flag back to
        // true.
        AdEvent adEvent = new AdEvent() {
            @Override
            public Ad getAd() {
                return ImaDaiController.this.streamManager.getCurrentAd();
            }

            @Override
            public AdEvent.AdEventType getType() {
                return AdEvent.AdEventType.RESUMED;
            }

            @Override
            public Map<String, String> getAdData() {
                return null;
            }
        };

        onAdEvent(adEvent);
    }

    // Called by the playback controller when a new item is loaded while an ad request may be open.
    public final void onAdFailed() {
        // The listener is notified before reset() clears it, along with any pending seek.
        if (adBreakListener != null) {
            adBreakListener.onAdFailed();
        }
        reset();
    }
}
