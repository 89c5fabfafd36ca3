package com.aws.android.featuredvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.aws.android.elite.R;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The featured-video screen hands its playlist to the React video app, and the player's module reaches the screen back. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedVideoScreenTest {

    @Test
    public void thePlaylistGoesToTheVideoAppAndFullScreenHidesTheLocationBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeaturedVideoActivity.class)
                .putExtra("playlist", "{\"title\":\"Storm over the bay\",\"file\":\"http://localhost:8765/video/storm.mp4\","
                        + "\"sources\":[{\"file\":\"http://localhost:8765/video/storm-720.mp4\",\"label\":\"720p\"}],\"tags\":[\"storm\",\"bay\"]}");
        FeaturedVideoActivity screen = Robolectric.buildActivity(FeaturedVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ReactRootView root = screen.findViewById(R.id.reactRootView);
        assertEquals("VideoDetailApp", root.getJSModuleName());
        Bundle video = root.getAppProperties().getParcelable("data");
        assertEquals("Storm over the bay", video.getString("title"));
        assertEquals("http://localhost:8765/video/storm.mp4", video.getString("file"));
        Bundle source = video.<Bundle>getParcelableArrayList("sources").get(0);
        assertEquals("720p", source.getString("label"));
        assertEquals(2, video.getStringArray("tags").length);

        // the player's module, called from JS, reaches the screen it plays on
        ReactApplicationContext reactContext = new ReactApplicationContext(screen);
        reactContext.onHostResume(screen);
        JWPlayerManager module = new JWPlayerManager(reactContext);
        assertTrue(screen.getSupportActionBar().isShowing());
        module.hideLocationBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSupportActionBar().isShowing());
        module.unhideLocationBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportActionBar().isShowing());
    }
}
