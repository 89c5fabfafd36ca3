package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.longtailvideo.jwplayer.ads.dai.ControllerFactory;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiController;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.core.media.source.MediaSourceFactory;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.ima.AdBreakOffset;
import com.longtailvideo.jwplayer.ima.AdBreakTracker;
import com.longtailvideo.jwplayer.ima.AdsPlaybackState;
import com.longtailvideo.jwplayer.ima.ContentProgressAdapter;
import com.longtailvideo.jwplayer.ima.ImaAdsController;
import com.longtailvideo.jwplayer.ima.ImaPlaylistScheduler;
import com.longtailvideo.jwplayer.ima.WebViewTracker;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.metadata.hls.EventMessageDispatcher;
import com.longtailvideo.jwplayer.metadata.hls.TimedMetadataTracker;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ad breaks of a playlist item are scheduled as pre-, mid- and post-rolls and tracked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSchedulingTest {

    private static AdBreak adBreak(String offset, String tag) {
        return new AdBreak(offset, Collections.singletonList(tag), AdSource.IMA, null, null);
    }

    @Test
    public void offsetsOfEachFormAreReadAndOrderedPreMidPost() {
        List<AdBreakOffset> offsets = new ArrayList<>();
        for (String offset : new String[]{"post", "50%", "00:01:30.500", "12.5", "30", "pre"}) {
            AdBreakOffset o = new AdBreakOffset(adBreak(offset, offset));
            o.calculateOffset(200_000);
            offsets.add(o);
        }
        Collections.sort(offsets);
        List<Long> ms = new ArrayList<>();
        for (AdBreakOffset o : offsets) {
            ms.add(o.offsetMs);
        }
        assertEquals(Arrays.asList(-1L, 12_500L, 30_000L, 90_500L, 100_000L, -2L), ms);
        try {
            new AdBreakOffset(adBreak("10", "t")).compareTo(offsets.get(0));
            fail("an offset not yet calculated cannot be compared");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /** An IMA ads controller over a content player, as the player core joins them. */
    private static ImaAdsController clientSideAds(PlayerCore core) {
        PlayerEventBus bus = new PlayerEventBus(RuntimeEnvironment.getApplication());
        PlaybackController content = new PlaybackController(new Handler(Looper.getMainLooper()), bus, core, null, core.getConfig(),
                new FullscreenController(), null, null, new TimedMetadataTracker(core.seekDispatcher),
                new MediaSourceFactory(), new EventMessageDispatcher(), null, null);
        core.setProvider(content);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        return new ImaAdsController(RuntimeEnvironment.getApplication(), factory, factory.createImaSdkSettings(),
                new ContentProgressAdapter(bus), container, new WebViewTracker(container), content, bus, core, core,
                core.playbackDispatcher, core.advertisingDispatcher, core.playlistDispatcher, new ViewableDispatcher(), null, null);
    }

    @Test
    public void aClientSideScheduleRequestsThePreRollFirstAndReportsMidRollCuePoints() {
        PlayerCore core = new PlayerCore(new PlayerConfig());
        ImaAdsController ads = clientSideAds(core);
        List<String> errors = new ArrayList<>();
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_ERROR,
                (AdvertisingEvents.OnAdErrorListener) e -> errors.add(e.getTag() + " | " + e.getMessage()));

        AdBreak pre = new AdBreak("pre", Collections.singletonList("https://ads.example/pre?sz=640x480"), AdSource.IMA, null,
                Collections.singletonMap("k", "v"));
        List<AdBreak> schedule = Arrays.asList(adBreak("post", "https://ads.example/post"), adBreak("10", "https://ads.example/mid"), pre);
        ads.startScheduler(new Advertising(AdSource.IMA, schedule), Collections.singletonList(new PlaylistItem("https://media.example/a.mp4")),
                new Handler(Looper.getMainLooper()), true, new AdBreakTracker(core.playlistDispatcher));

        AdsPlaybackState scheduler = (AdsPlaybackState) ads.scheduler;
        assertEquals("https://ads.example/pre?sz=640x480&cust_params=k%3Dv", ads.adsRequest.getAdTagUrl());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("https://ads.example/pre?sz=640x480 | Ad Error"));
        assertTrue(scheduler.hasPostRoll());
        assertTrue(scheduler.hasPendingAdBreak());
        scheduler.prepareContentPlay();
        assertEquals(Collections.singletonList(10f), core.getCuePoints());
        ads.release();
        assertEquals(null, ads.scheduler);
    }

    @Test
    public void aPreRollWhoseRequestFailsIsDroppedSoTheContentCanPlay() {
        PlayerCore core = new PlayerCore(new PlayerConfig());
        ImaAdsController ads = clientSideAds(core);

        List<AdBreak> schedule = Arrays.asList(adBreak("pre", "https://ads.example/pre"), adBreak("10", "https://ads.example/mid"));
        ads.startScheduler(new Advertising(AdSource.IMA, schedule), Collections.singletonList(new PlaylistItem("https://media.example/a.mp4")),
                new Handler(Looper.getMainLooper()), true, new AdBreakTracker(core.playlistDispatcher));

        // The stand-in answers the pre-roll's request with an ad error.
        assertTrue(ads.scheduler.canPlayContent());
        ads.release();
    }

    @Test
    public void theVmapSchedulerKeepsMidRollCuePointsAndRemembersPendingRolls() {
        PlayerCore core = new PlayerCore(new PlayerConfig());
        PlayerEventBus bus = new PlayerEventBus(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        ImaAdsController ads = new ImaAdsController(RuntimeEnvironment.getApplication(), factory, factory.createImaSdkSettings(),
                new ContentProgressAdapter(bus), container, null, null, bus, core, core,
                core.playbackDispatcher, core.advertisingDispatcher, core.playlistDispatcher, new ViewableDispatcher(), null, null);
        ImaPlaylistScheduler scheduler = new ImaPlaylistScheduler(ads, core.playlistDispatcher);

        scheduler.onCuePoints(new ArrayList<>(Arrays.asList(0f, 15f, 45f, -1f)));
        assertEquals(Arrays.asList(15f, 45f), core.getCuePoints());
        assertTrue(scheduler.hasPostRoll());
        scheduler.onAllAdsCompleted();
        assertFalse(scheduler.hasPostRoll());
        assertTrue(scheduler.isPostRollPending() && scheduler.isPreRollPending());
        try {
            scheduler.schedule(new Advertising(AdSource.IMA, Collections.emptyList()), null);
            fail("only a VMAP is scheduled here");
        } catch (AdvertisingException expected) {
        }
    }

    @Test
    public void theDaiControllerMarksCuePointsAndPlaysAnUnplayedBreakBeforeASeekTarget() {
        PlayerCore core = new PlayerCore(new PlayerConfig());
        PlayerEventBus bus = new PlayerEventBus(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ImaDaiController dai = ControllerFactory.create(RuntimeEnvironment.getApplication(), core, core.playbackDispatcher,
                core.advertisingDispatcher, core.playlistDispatcher, core.seekDispatcher, container, bus,
                new ImaDaiSettings("asset", null, null, null, ImaDaiSettings.StreamType.HLS), null);
        List<CuePoint> cues = Arrays.asList(cue(0, true), cue(30, true), cue(60, false));
        dai.streamManager = new StreamManager() {
            @Override public void init() { }
            @Override public void destroy() { }
            @Override public List<CuePoint> getCuePoints() { return cues; }
            @Override public CuePoint getPreviousCuePointForStreamTime(double time) {
                CuePoint found = null;
                for (CuePoint c : cues) {
                    if (c.getStartTime() <= time) {
                        found = c;
                    }
                }
                return found;
            }
            @Override public Ad getCurrentAd() { return null; }
            @Override public AdProgressInfo getAdProgressInfo() { return null; }
            @Override public void addAdEventListener(AdEvent.AdEventListener listener) { }
            @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { }
        };
        List<Double> seeks = new ArrayList<>();
        core.seekDispatcher.addListener(SeekEventType.SEEK, (VideoPlayerEvents.OnSeekListener) e -> seeks.add(e.getPosition()));

        dai.onAdEvent(new AdEvent() {
            @Override public Ad getAd() { return null; }
            @Override public AdEventType getType() { return AdEventType.CUEPOINTS_CHANGED; }
            @Override public Map<String, String> getAdData() { return null; }
        });
        assertEquals(Arrays.asList(30f, 60f), core.getCuePoints());

        dai.onSeeked(new SeekedEvent(75));
        assertEquals(75, dai.pendingSeekTime);
        core.advertisingDispatcher.dispatch(AdvertisingEventType.AD_BREAK_END, new AdBreakEndEvent(AdPosition.MID, AdSource.IMA_DAI));
        assertEquals(Arrays.asList(60.0, 75.0), seeks);
        assertEquals(-1, dai.pendingSeekTime);
    }

    @Test
    public void theDaiTrackerTellsTheAdsStartAndPauseAndItsProgressOnlyWhilePlaying() {
        PlayerCore core = new PlayerCore(new PlayerConfig());
        ImaDaiController dai = ControllerFactory.create(RuntimeEnvironment.getApplication(), core, core.playbackDispatcher,
                core.advertisingDispatcher, core.playlistDispatcher, core.seekDispatcher,
                new FrameLayout(RuntimeEnvironment.getApplication()), new PlayerEventBus(RuntimeEnvironment.getApplication()),
                new ImaDaiSettings("asset", null, null, null, ImaDaiSettings.StreamType.HLS), null);
        dai.streamManager = new StreamManager() {
            @Override public void init() { }
            @Override public void destroy() { }
            @Override public List<CuePoint> getCuePoints() { return null; }
            @Override public CuePoint getPreviousCuePointForStreamTime(double time) { return null; }
            @Override public Ad getCurrentAd() { return null; }
            @Override public AdProgressInfo getAdProgressInfo() {
                return new AdProgressInfo() {
                    @Override public double getCurrentTime() { return 4; }
                    @Override public double getDuration() { return 15; }
                };
            }
            @Override public void addAdEventListener(AdEvent.AdEventListener listener) { }
            @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { }
        };
        List<String> got = new ArrayList<>();
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_STARTED, (AdvertisingEvents.OnAdStartedListener) e -> got.add("started"));
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_PAUSE, (AdvertisingEvents.OnAdPauseListener) e -> got.add("pause"));
        core.advertisingDispatcher.addListener(AdvertisingEventType.AD_TIME, (AdvertisingEvents.OnAdTimeListener) e -> got.add("time " + e.getPosition()));

        for (AdEvent.AdEventType type : new AdEvent.AdEventType[]{AdEvent.AdEventType.STARTED, AdEvent.AdEventType.AD_PROGRESS,
                AdEvent.AdEventType.PAUSED, AdEvent.AdEventType.AD_PROGRESS, AdEvent.AdEventType.RESUMED, AdEvent.AdEventType.AD_PROGRESS}) {
            dai.onAdEvent(new AdEvent() {
                @Override public Ad getAd() { return null; }
                @Override public AdEventType getType() { return type; }
                @Override public Map<String, String> getAdData() { return null; }
            });
        }
        assertEquals(Arrays.asList("started", "time 4.0", "pause", "time 4.0"), got);
    }

    private static CuePoint cue(double start, boolean played) {
        return new CuePoint() {
            @Override public double getStartTime() { return start; }
            @Override public boolean isPlayed() { return played; }
        };
    }
}
