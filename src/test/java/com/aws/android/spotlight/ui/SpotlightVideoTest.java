package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.aws.android.elite.R;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.workers.WorkerTestSupport;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlaybackStatus;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;

import localserver.WeatherDataServer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The spotlight video screen plays the item it is given, with the pre-roll ad break when the config turns pre-rolls on. */
@RunWith(RobolectricTestRunner.class)
public class SpotlightVideoTest {

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    private static JWPlayerView open(String adUrl) {
        Activity content = Robolectric.buildActivity(Activity.class).setup().get();
        VideoActivity.start(content, "http://localhost:8765/video/storm.mp4", "", adUrl, true, "", "National", null);
        Intent started = shadowOf(content).getNextStartedActivity();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.playerView);
    }

    /** Opens the screen with a featured list, as the 5-argument start (no video URL) sends it. */
    private static VideoActivity openFeatured(String featuredVideos) {
        Activity content = Robolectric.buildActivity(Activity.class).setup().get();
        VideoActivity.start(content, "", true, "Featured", featuredVideos);
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, shadowOf(content).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aFeaturedListIsHeldAtItsFirstVideoWhichIsLoggedAsSelectedWhileTheLicenceCheckStopsPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUpOnOneThread(app);
        PreferencesManager.getInstance().setClientLoggingEnabled("on");

        JWPlayerView player = openFeatured("["
                + "{\"i\":\"featured-storm\",\"t\":\"Storm\",\"lks\":[{\"res\":\"720p\",\"uri\":\"http://localhost:8765/video/storm.mp4\"}]},"
                + "{\"i\":\"featured-sun\",\"t\":\"Sun\",\"lks\":[{\"res\":\"720p\",\"uri\":\"http://localhost:8765/video/sun.mp4\"}]}]")
                .findViewById(R.id.playerView);
        assertEquals(2, player.getPlaylist().size());
        assertEquals("Sun", player.getPlaylist().get(1).getTitle());
        assertEquals(0, player.getPlaylistIndex());
        assertEquals(PlayerState.IDLE, player.getState());

        WorkerTestSupport.drainWork();
        String logged = ClientLoggingManager.getAllEventsFromPreviousSession(app, 64 * 1024).toString();
        assertTrue(logged, logged.contains("user.video.thumbnail.selected") && logged.contains("featured-storm"));
        assertFalse(logged, logged.contains("featured-sun"));
    }

    @Test
    public void theItemIsLoadedWithAnImaPreRollAndTheLicenceCheckStopsPlayback() throws Exception {
        // until the config turns pre-rolls on, the item plays without ads
        JWPlayerView plain = open("http://localhost:8765/ads/video");
        assertEquals("http://localhost:8765/video/storm.mp4", plain.getConfig().getPlaylist().get(0).getUrl());
        assertNull(plain.getConfig().getAdvertising());

        JSONObject config = new JSONObject(Http.getAsString(WeatherDataServer.start(0).configUrl()));
        config.getJSONObject("keys").getJSONArray("s").put(new JSONObject().put("FF_FEATURED_VIDEOS_PRE_ROLLED_ADS_ENABLED", "on"));
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(config, RuntimeEnvironment.getApplication()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_pre_roll_ad_source", "IMA").commit();

        JWPlayerView player = open("http://localhost:8765/ads/video");
        PlayerConfig setup = player.getConfig();
        assertEquals("http://localhost:8765/video/storm.mp4", setup.getPlaylist().get(0).getUrl());
        ImaAdvertising ads = (ImaAdvertising) setup.getAdvertising();
        AdBreak preRoll = ads.getSchedule().get(0);
        assertEquals("pre", preRoll.getOffset());
        assertTrue(preRoll.getTag().get(0), preRoll.getTag().get(0).startsWith("http://localhost:8765/ads/video?"));

        // no licence key: the setup ends in a setup error, nothing plays and the screen lets the display sleep
        assertEquals(PlayerState.IDLE, player.getState());
        Activity screen = (Activity) player.getContext();
        assertFalse((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void theEndOfTheVideoReachesTheScreenWhichStopsAndLetsTheDisplaySleep() throws Exception {
        JWPlayerView player = open("");
        Activity screen = (Activity) player.getContext();
        // the player's core, told by its media provider that the item plays and then that it completed
        Field field = JWPlayerView.class.getDeclaredField("core");
        field.setAccessible(true);
        PlayerCore core = (PlayerCore) field.get(player);
        core.setPlaybackStatus("0", PlaybackStatus.PLAYING);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        core.setPlaybackStatus("0", PlaybackStatus.COMPLETE);
        assertFalse((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(PlayerState.IDLE, player.getState());
        // the screen stays for a replay or the next item of a featured list
        assertFalse(screen.isFinishing());
    }
}
