package com.aws.android.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.aws.android.app.ui.StoryDetailsFragment;
import com.aws.android.elite.R;
import com.facebook.react.ReactRootView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A story's video opens the React video player with the story's video and the player settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNewsVideoPlayerTest {

    @Test
    public void theStoryVideoIsHandedToTheReactPlayer() {
        Activity story = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle video = new StoryDetailsFragment().createVideoBundle("http://localhost:8765/video/storm.mp4", 42, List.of("storm"), "Storm over the bay");
        WeatherNewsVideoPlayerActivity.start(story, video);
        Intent started = shadowOf(story).getNextStartedActivity();

        WeatherNewsVideoPlayerActivity player = Robolectric.buildActivity(WeatherNewsVideoPlayerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ReactRootView root = player.findViewById(R.id.reactRootView);
        assertEquals("WeatherNewsVideoPlayerApp", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("http://localhost:8765/video/storm.mp4", props.getBundle("videoDictionary").getString("videoURL"));
        assertEquals("Storm over the bay", props.getBundle("videoDictionary").getString("title"));
        assertNotNull(props.getBundle("videoPlayerParams").getString("playerStretching"));
    }
}
