package com.aws.android.now.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.Screen_Slider_Fragment;
import com.aws.android.content.ui.ContentFragmentObs;
import com.aws.android.content.ui.ContentFragmentSunMoon;
import com.aws.android.content.ui.ContentFragmentUV;
import com.aws.android.elite.R;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.screens.ScreenTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.WeatherDataServer;

/** The Now tab of Home: a card for each entry of the place's content list, each filled from the local weather data server. */
@RunWith(RobolectricTestRunner.class)
public class NowScreenTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        ScreenTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theNowTabShowsThePlacesCardsWithTheirData() throws Exception {
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) c.get().getSupportFragmentManager().findFragmentByTag("screenslider");
            NowFragment now = (NowFragment) slider.fragments.get(Screen_Slider_Fragment.TAB_INDEX_NOW);
            ScreenTestSupport.idleUntil(() -> now.contentRoot != null);
            ContentListFragment list = (ContentListFragment) now.getChildFragmentManager().findFragmentById(R.id.contentListFragment);
            assertNotNull(list);
            ScreenTestSupport.idleUntil(() -> filled(list, ContentFragmentObs.class, R.id.tempValTextView)
                    && filled(list, ContentFragmentUV.class, R.id.uvLevelTextView) && filled(list, ContentFragmentSunMoon.class, R.id.sunriseValTextView));

            LinearLayout cards = list.getView().findViewById(R.id.content_list_container_linear_layout);
            assertTrue("cards shown: " + cards.getChildCount(), cards.getChildCount() > 3);
            assertEquals(list.fragmentTags.size(), cards.getChildCount());
            JSONObject live = new JSONObject(Http.getAsString(server.baseUrl() + "/v4/live?location=39.17,-77.27"));
            assertEquals(WBUtils.formatTemperature(live.getJSONObject("o").getDouble("t"), false), text(list, ContentFragmentObs.class, R.id.tempValTextView));
            JSONObject uv = new JSONObject(Http.getAsString(server.baseUrl() + "/uv?location=39.17,-77.27"));
            assertEquals(String.valueOf(uv.getJSONArray("uvp").getJSONObject(0).getInt("ui")), text(list, ContentFragmentUV.class, R.id.uvLevelTextView));
        }
    }

    /** The text of a view of the list's card of that kind, or null before the card has its view. */
    private static String text(ContentListFragment list, Class<?> kind, int id) {
        for (Fragment card : list.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(card) && card.getView() != null) {
                return ((TextView) card.getView().findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    private static boolean filled(ContentListFragment list, Class<?> kind, int id) {
        String text = text(list, kind, id);
        return text != null && !text.isEmpty();
    }
}
