package com.aws.android.featuredvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The featured-video module of the React screens opens the video screen with the playlist it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeaturedVideoTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void loadPlaylistOpensTheVideoScreenWithThatPlaylist() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        reactContext.onHostResume(activity);
        NativeModule module = new FeaturedVideoReactPackage().createNativeModules(reactContext).get(0);
        assertEquals("WBJWPlayerManager", module.getName());

        JavaOnlyMap video = JavaOnlyMap.from(java.util.Map.of("title", "Storm over the bay", "file", "http://localhost:8765/video/storm.mp4"));
        ((JWPlayerManager) module).loadPlaylist(video);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeaturedVideoActivity.class.getName(), started.getComponent().getClassName());
        JSONObject playlist = new JSONObject(started.getStringExtra("playlist"));
        assertEquals("Storm over the bay", playlist.getString("title"));
        assertTrue(playlist.getString("file").endsWith("storm.mp4"));
    }
}
