package com.aws.android.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player view manager makes the player view from its props, and each player event goes back to the component. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactJWPlayerTest {
    private ReactApplicationContext appContext;
    private ReactJWPlayerViewManager viewManager;
    private ReactJWPlayer view;
    private final List<String> sent = new ArrayList<>();
    private final List<ReadableMap> payloads = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        appContext = new ReactApplicationContext(activity);
        appContext.onHostResume(activity);
        appContext.addJSCallListener((module, method, args) -> {
            if (module == RCTEventEmitter.class && method.equals("receiveEvent")) {
                sent.add(args[0] + " " + args[1]);
                payloads.add((ReadableMap) args[2]);
            }
        });
        viewManager = (ReactJWPlayerViewManager) new ReactJWPlayerPackage().createViewManagers(appContext).get(0);
        view = viewManager.createViewInstance(new ThemedReactContext(appContext, activity));
        view.setId(42);
        activity.setContentView(view);
    }

    @Test
    public void thePlayerConfigPropBuildsTheSetupAndTheLicenceCheckStopsIt() {
        viewManager.setPlayerConfig(view, "{"
                + "\"controls\":false,\"autoStart\":true,\"muted\":true,\"stretching\":\"FILL\","
                + "\"advertising\":{\"client\":0,\"skipText\":\"Skip ad\",\"skipOffset\":\"7\","
                + "\"schedule\":[{\"offset\":\"pre\",\"tags\":[\"https://ads.example/pre\"]}]},"
                + "\"playlist\":[{\"file\":\"https://media.example/a.m3u8\",\"title\":\"Storm\"},"
                + "{\"file\":\"https://media.example/b.mp4\",\"title\":\"Sun\"}],\"playlistIndex\":1}");

        JWPlayerView player = view.getJWPlayerView();
        PlayerConfig config = player.getConfig();
        assertNotNull(config);
        assertEquals(2, config.getPlaylist().size());
        assertEquals("https://media.example/b.mp4", config.getPlaylist().get(1).getUrl());
        assertEquals("Storm", config.getPlaylist().get(0).getTitle());
        assertEquals(1, config.getPlaylistIndex());
        assertFalse(config.getControls());
        assertTrue(config.getMute());
        Advertising ads = (Advertising) config.getAdvertising();
        assertEquals(AdSource.VAST, ads.getClient());
        assertEquals("Skip ad", ads.getSkipText());
        assertEquals(7, ads.getSkipOffset());
        assertEquals("https://ads.example/pre", ads.getSchedule().get(0).getTag().get(0));

        // No licence key is decoded, so setup ends at the edition check: the player holds the playlist at its index, nothing plays.
        assertEquals(2, player.getPlaylist().size());
        assertEquals(1, player.getPlaylistIndex());
        assertEquals(PlayerState.IDLE, player.getState());
    }

    @Test
    public void playerEventsAreSentToTheComponentOfTheView() {
        appContext.registerNativeModule(new UIManagerModule(appContext, Collections.emptyList()));
        JWPlayerManager manager = (JWPlayerManager) new ReactJWPlayerPackage().createNativeModules(appContext).get(0);

        manager.enableControls(42, false);
        manager.mute(42);
        viewManager.setFullScreen(view, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, sent.size());
        assertEquals("42 " + Events.EVENT_ON_CONTROLS, sent.get(0));
        assertFalse(payloads.get(0).getBoolean("controls"));
        assertEquals("42 " + Events.EVENT_ON_MUTE, sent.get(1));
        assertTrue(sent.get(2), sent.get(2).startsWith("42 "));
        assertTrue(payloads.get(2).getBoolean("fullscreen"));

        // a seek from JS reaches the player and its seek event comes back; play stays behind the licence check
        manager.seek(42, 30);
        manager.play(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, sent.size());
        assertEquals("42 " + Events.EVENT_ON_SEEK, sent.get(3));
        assertEquals(30.0, payloads.get(3).getDouble("offset"), 0);
        assertEquals(PlayerState.IDLE, view.getJWPlayerView().getState());
    }

    @Test
    public void aGetterOfAViewMadeWithoutAScreenAnswersWithAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // made while no screen is current: the view holds no player
        ReactJWPlayer bare = viewManager.createViewInstance(new ThemedReactContext(context, activity));
        assertNull(bare.getJWPlayerView());
        bare.setId(43);
        context.onHostResume(activity);
        activity.setContentView(bare);
        context.registerNativeModule(new UIManagerModule(context, Collections.emptyList()));
        JWPlayerManager manager = (JWPlayerManager) new ReactJWPlayerPackage().createNativeModules(context).get(0);

        List<String> answers = new ArrayList<>();
        manager.getPosition(43, new Promise() {
            @Override public void resolve(Object value) { answers.add("resolved " + value); }
            @Override public void reject(String code, String message) { answers.add("rejected " + code); }
            @Override public void reject(String code, Throwable t) { answers.add("rejected " + code); }
            @Override public void reject(String code, String message, Throwable t) { answers.add("rejected " + code); }
            @Override public void reject(Throwable t) { answers.add("rejected"); }
            @Override public void reject(String message) { answers.add("rejected"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // the script's await ends with the error instead of waiting for ever
        assertEquals(Collections.singletonList("rejected -1"), answers);
    }
}
