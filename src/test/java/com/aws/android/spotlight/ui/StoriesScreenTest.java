package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.app.ui.StoryDetailsFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.io.Http;
import com.aws.android.screens.ScreenTestSupport;

import localserver.WeatherDataServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stories screen (SpotlightBaseActivity with StoriesPagerFragment, opened without a list) fetches
 * the stories from the local server and pages through them; the stories web screen shows the
 * configured page of all of them, the breaking story screen the one of the newest story.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesScreenTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        ScreenTestSupport.annapolis();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storiesScreenPagesThroughTheServicesStories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", StoriesPagerFragment.class.getName());
        SpotlightBaseActivity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager_stories_pager_activity);
        ScreenTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertTrue("no stories came", pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        Object page = pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(page instanceof StoryDetailsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTestSupport.assertControlsShowApart(((StoryDetailsFragment) page).requireView().findViewById(R.id.twitter_image_button));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void storiesWebScreenShowsTheServicesStories() throws Exception {
        // the page's URL (StoriesWebURL) comes from the applied config, as the config download stores it
        new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class);
        StoriesActivity screen = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/stories/page", url);
        String page = Http.getAsString(url);
        JSONArray stories = new JSONObject(Http.getAsString(server.baseUrl() + "/stories")).getJSONArray("Result");
        assertTrue(stories.length() > 1);
        for (int i = 0; i < stories.length(); i++) {
            assertTrue(page, page.contains("<h2>" + stories.getJSONObject(i).getString("Title") + "</h2>"));
        }
    }

    @Test
    public void pageKeepsTheColourSettingItStoresForThePlace() {
        StoriesActivity screen = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        // the page stores its setting and reads it back through the screen's JavaScript interface
        screen.getJavaScriptInterface().updateSetting("blue");
        assertEquals("blue", screen.getJavaScriptInterface().getSetting());
    }

    @Test
    public void breakingStoryScreenShowsTheNewestStory() throws Exception {
        BreakingStoryActivity screen = Robolectric.buildActivity(BreakingStoryActivity.class).setup().get();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/stories/breaking"));
        String newest = new JSONObject(Http.getAsString(server.baseUrl() + "/stories")).getJSONArray("Result").getJSONObject(0).getString("Title");
        assertTrue(Http.getAsString(url).contains("<h1>" + newest + "</h1>"));
    }
}
