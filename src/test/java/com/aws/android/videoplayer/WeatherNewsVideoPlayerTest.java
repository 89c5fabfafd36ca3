package com.aws.android.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.aws.android.app.ui.StoryDetailsFragment;
import com.aws.android.elite.R;
import com.facebook.react.ReactRootView;

import java.util.List;

import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.io.Http;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A story's video opens the React video player with the story's video and the player settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNewsVideoPlayerTest {

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    private static Bundle open() {
        Activity story = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle video = new StoryDetailsFragment().createVideoBundle("http://localhost:8765/video/storm.mp4", 42, List.of("storm"), "Storm over the bay");
        WeatherNewsVideoPlayerActivity.start(story, video);
        Intent started = shadowOf(story).getNextStartedActivity();

        WeatherNewsVideoPlayerActivity player = Robolectric.buildActivity(WeatherNewsVideoPlayerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ReactRootView root = player.findViewById(R.id.reactRootView);
        assertEquals("WeatherNewsVideoPlayerApp", root.getJSModuleName());
        return root.getAppProperties();
    }

    @Test
    public void theStoryVideoIsHandedToTheReactPlayer() {
        Bundle props = open();
        assertEquals("http://localhost:8765/video/storm.mp4", props.getBundle("videoDictionary").getString("videoURL"));
        assertEquals("Storm over the bay", props.getBundle("videoDictionary").getString("title"));
        assertNotNull(props.getBundle("videoPlayerParams").getString("playerStretching"));
    }

    @Test
    public void withPreRollsOnTheAdBreakTakesTheStoriesAdTagOfTheConfig() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        config.getJSONObject("keys").getJSONArray("s").put(new JSONObject().put("FF_FEATURED_VIDEOS_PRE_ROLLED_ADS_ENABLED", "on"));
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(config, RuntimeEnvironment.getApplication()));

        Bundle adBreak = open().getBundle("videoPlayerParams").getBundle("adBreakParams");
        assertEquals("pre", adBreak.getString("offset"));
        String tag = adBreak.getString("tag");
        assertTrue(tag, tag.startsWith(server.baseUrl() + "/ads/video?id=stories-video&sz=640x480&"));
        // the tag is the video ad service's: it answers, with no ad
        assertTrue(Http.getAsString(tag).startsWith("<VAST"));
    }
}
