package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlaybackReporter;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.dispatch.AdvertisingDispatcher;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.core.media.source.MediaSourceFactory;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.metadata.hls.EventMessageDispatcher;
import com.longtailvideo.jwplayer.metadata.hls.TimedMetadataTracker;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dispatchers deliver each event to the listeners registered for it, and the playback controller drives the player's states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDispatchTest {

    @Test
    public void eachEventReachesOnlyTheListenersOfItsType() {
        AdvertisingDispatcher dispatcher = new AdvertisingDispatcher();
        List<String> got = new ArrayList<>();
        dispatcher.addListener(AdvertisingEventType.AD_BREAK_START,
                (AdvertisingEvents.OnAdBreakStartListener) e -> got.add("start " + e.getAdSource()));
        AdvertisingEvents.OnAdBreakEndListener end = e -> got.add("end");
        dispatcher.addListener(AdvertisingEventType.AD_BREAK_END, end);

        dispatcher.dispatch(AdvertisingEventType.AD_BREAK_START, new AdBreakStartEvent(AdPosition.MID, AdSource.IMA));
        assertFalse(dispatcher.addListener(AdvertisingEventType.AD_BREAK_END, end));
        dispatcher.dispatch(AdvertisingEventType.AD_BREAK_END, new AdBreakEndEvent(AdPosition.MID, AdSource.IMA));
        assertTrue(dispatcher.removeListener(AdvertisingEventType.AD_BREAK_END, end));
        dispatcher.dispatch(AdvertisingEventType.AD_BREAK_END, new AdBreakEndEvent(AdPosition.MID, AdSource.IMA));
        assertEquals(Arrays.asList("start googima", "end"), got);

        try {
            dispatcher.addListener(AdvertisingEventType.AD_CLICK, end);
            fail("a listener of another interface is refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("OnAdClickListener"));
        }
    }

    @Test
    public void aDaiAdBreakHoldsBackPlaybackEventsButNotErrors() {
        PlayerCore core = new PlayerCore(new PlayerConfig());
        List<String> got = new ArrayList<>();
        core.playbackDispatcher.addListener(PlaybackEventType.PLAY, (VideoPlayerEvents.OnPlayListener) e -> got.add("play"));
        core.playbackDispatcher.addListener(PlaybackEventType.ERROR, (VideoPlayerEvents.OnErrorListener) e -> got.add("error"));

        core.advertisingDispatcher.dispatch(AdvertisingEventType.AD_BREAK_START, new AdBreakStartEvent(AdPosition.MID, AdSource.IMA_DAI));
        core.playbackDispatcher.dispatch(PlaybackEventType.PLAY, new PlayEvent(PlayerState.IDLE));
        core.playbackDispatcher.dispatch(PlaybackEventType.ERROR, new ErrorEvent("bad", null));
        core.playlistDispatcher.dispatch(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(1, new PlaylistItem("b.mp4")));
        core.playbackDispatcher.dispatch(PlaybackEventType.PLAY, new PlayEvent(PlayerState.IDLE));
        core.advertisingDispatcher.dispatch(AdvertisingEventType.AD_BREAK_START, new AdBreakStartEvent(AdPosition.MID, AdSource.IMA));
        core.playbackDispatcher.dispatch(PlaybackEventType.PLAY, new PlayEvent(PlayerState.IDLE));

        assertEquals(Arrays.asList("error", "play", "play"), got);
    }

    @Test
    public void thePlaybackControllerMovesThePlayerThroughItsStates() {
        List<FakeEngine> engines = new ArrayList<>();
        PlayerEventBus bus = new PlayerEventBus(RuntimeEnvironment.getApplication()) {
            @Override
            protected PlayerApi newEngine(String url) {
                FakeEngine engine = new FakeEngine(url);
                engines.add(engine);
                return engine;
            }
        };
        PlayerConfig config = new PlayerConfig();
        PlayerCore core = new PlayerCore(config);
        List<String> reported = new ArrayList<>();
        PlaybackReporter reporter = new PlaybackReporter() {
            @Override public void onPlaying() { reported.add("playing"); }
            @Override public void onPaused() { reported.add("paused"); }
            @Override public void onWaiting() { reported.add("waiting"); }
        };
        PlaybackController controller = new PlaybackController(new Handler(Looper.getMainLooper()), bus, core, null, config,
                new FullscreenController(), new PlaybackController.PlaybackListener() {
                    @Override public void onAdsStart() { }
                    @Override public void onAdsComplete() { }
                    @Override public void onPlaybackError(Exception e) { }
                }, null, new TimedMetadataTracker(core.seekDispatcher), new MediaSourceFactory(),
                new EventMessageDispatcher(), null, reporter);
        core.setProvider(controller);
        List<String> events = new ArrayList<>();
        core.playbackDispatcher.addListener(PlaybackEventType.PLAY, (VideoPlayerEvents.OnPlayListener) e -> events.add("play from " + e.getOldState()));
        core.playbackDispatcher.addListener(PlaybackEventType.PAUSE, (VideoPlayerEvents.OnPauseListener) e -> events.add("pause"));
        core.playbackDispatcher.addListener(PlaybackEventType.COMPLETE, (VideoPlayerEvents.OnCompleteListener) e -> events.add("complete"));
        core.seekDispatcher.addListener(SeekEventType.SEEKED, (VideoPlayerEvents.OnSeekedListener) e -> events.add("seeked " + e.getPosition()));
        core.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, (VideoPlayerEvents.OnPlaylistItemListener) e -> events.add("item " + e.getIndex()));
        core.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_COMPLETE, (VideoPlayerEvents.OnPlaylistCompleteListener) e -> events.add("playlist complete"));

        core.load(Arrays.asList(new PlaylistItem("https://media.example/a.mp4"), new PlaylistItem("//media.example/b.m3u8")));
        shadowOf(Looper.getMainLooper()).idle();
        FakeEngine first = engines.get(0);
        assertEquals("https://media.example/a.mp4", first.url);
        core.play();
        assertTrue(first.playWhenReady);
        first.reach(3);
        assertEquals(PlayerState.PLAYING, core.getState());
        core.pause();
        assertFalse(first.playWhenReady);
        core.seek(30);
        assertEquals(30_000, first.position);
        first.reach(3);
        first.reach(4);

        FakeEngine second = engines.get(1);
        assertTrue(first.released);
        assertEquals("https://media.example/b.m3u8", second.url);
        second.reach(4);
        assertEquals(Arrays.asList("item 0", "play from IDLE", "pause", "seeked 30.0", "complete", "item 1", "playlist complete"), events);
        assertEquals(Arrays.asList("playing", "paused", "waiting", "paused", "paused"), reported);
    }
}
