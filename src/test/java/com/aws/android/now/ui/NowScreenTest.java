package com.aws.android.now.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.rnDetail.RNDetailActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.Screen_Slider_Fragment;
import com.aws.android.content.ui.ContentBaseReactFragment;
import com.aws.android.content.ui.ContentFragmentLifeStyle;
import com.aws.android.content.ui.ContentFragmentObs;
import com.aws.android.content.ui.ContentFragmentPhotos;
import com.aws.android.content.ui.ContentFragmentPrecip;
import com.aws.android.content.ui.ContentFragmentSpark;
import com.aws.android.content.ui.ContentFragmentStories;
import com.aws.android.content.ui.ContentFragmentTaboola;
import com.aws.android.content.ui.ContentFragmentSunMoon;
import com.aws.android.content.ui.ContentFragmentUV;
import com.aws.android.content.ui.ContentFragmentWind;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.rnc.RNNavigationModule;
import com.aws.android.sort.RNSortModule;
import com.aws.android.spotlight.ui.CmsFragment;
import com.aws.android.sort.SortActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.WindDisplayHelper;
import com.aws.android.screens.ScreenTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import localserver.WeatherDataServer;

/**
 * The Now tab of Home: a card for each entry of the place's content list, each filled from the local weather data server;
 * the card order screen's module reloading the Now cards; the React Now's navigation module opening what a card names;
 * the Taboola feed card below the cards, hidden or shown with ads once the React Now tells of its last widget's answer.
 */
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
        server.addStrike(39.2, -77.3, System.currentTimeMillis() / 1000);
        uploadPhoto("{\"photoDataBase64\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC\","
                + "\"photoName\":\"Evening sky\",\"photoTags\":\"sky,storm\",\"photoLocationString\":\"39.17,-77.27\"}");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) c.get().getSupportFragmentManager().findFragmentByTag("screenslider");
            NowFragment now = (NowFragment) slider.fragments.get(Screen_Slider_Fragment.TAB_INDEX_NOW);
            ScreenTestSupport.idleUntil(() -> now.contentRoot != null);
            ContentListFragment list = (ContentListFragment) now.getChildFragmentManager().findFragmentById(R.id.contentListFragment);
            assertNotNull(list);
            ScreenTestSupport.idleUntil(() -> filled(list, ContentFragmentObs.class, R.id.tempValTextView)
                    && filled(list, ContentFragmentUV.class, R.id.uvLevelTextView) && filled(list, ContentFragmentSunMoon.class, R.id.sunriseValTextView)
                    && rows(list, ContentFragmentPhotos.class, R.id.list_view) > 0 && filled(list, ContentFragmentSpark.class, R.id.textView_spark_alert) && filled(list, ContentFragmentPrecip.class, R.id.yearlyValTextView) && filled(list, ContentFragmentPrecip.class, R.id.monthlyValTextView)
                    && filled(list, ContentFragmentPrecip.class, R.id.precipValTextView) && filled(list, ContentFragmentWind.class, R.id.windCurrentValTextView)
                    && rows(list, ContentFragmentLifeStyle.class, R.id.lifestyle_list) > 0 && rows(list, ContentFragmentStories.class, R.id.stories_list_view) > 0);

            LinearLayout cards = list.getView().findViewById(R.id.content_list_container_linear_layout);
            assertTrue("cards shown: " + cards.getChildCount(), cards.getChildCount() > 3);
            assertEquals(list.fragmentTags.size(), cards.getChildCount());
            JSONObject live = new JSONObject(Http.getAsString(server.baseUrl() + "/v4/live?location=39.17,-77.27"));
            assertEquals(WBUtils.formatTemperature(live.getJSONObject("o").getDouble("t"), false), text(list, ContentFragmentObs.class, R.id.tempValTextView));
            JSONObject uv = new JSONObject(Http.getAsString(server.baseUrl() + "/uv?location=39.17,-77.27"));
            assertEquals(String.valueOf(uv.getJSONArray("uvp").getJSONObject(0).getInt("ui")), text(list, ContentFragmentUV.class, R.id.uvLevelTextView));
            assertTrue(Arrays.asList("Low", "Moderate", "High", "Very High", "Extreme").contains(text(list, ContentFragmentUV.class, R.id.uvLevelAsStringTextView)));
            JSONObject nearest = new JSONObject(Http.getAsString(server.baseUrl() + "/lightning/nearest?location=39.17,-77.27")).getJSONObject("r");
            assertEquals(WBUtils.formatDistance(nearest.getDouble("cpds")), text(list, ContentFragmentSpark.class, R.id.textView_sparkdistance));
            assertEquals(nearest.getString("shm"), text(list, ContentFragmentSpark.class, R.id.textView_spark_alert));
            JSONObject o = live.getJSONObject("o");
            assertEquals(WBUtils.formatPrecipitation(o.getDouble("rd")), text(list, ContentFragmentPrecip.class, R.id.precipValTextView));
            assertEquals(WBUtils.formatPrecipitation(precip("monthly")), text(list, ContentFragmentPrecip.class, R.id.monthlyValTextView));
            assertEquals(WBUtils.formatPrecipitation(precip("yearly")), text(list, ContentFragmentPrecip.class, R.id.yearlyValTextView));
            assertEquals(WindDisplayHelper.getWindText(c.get(), o.getInt("wd"), o.getDouble("ws")), text(list, ContentFragmentWind.class, R.id.windCurrentValTextView));
            // the pressure as the service gives it, to two decimals (e.g. 30.04in), with no float noise
            String pressure = text(list, ContentFragmentObs.class, R.id.pressureCurrentValTextView);
            assertEquals(o.getDouble("psl") + c.get().getString(R.string.formatted_pressure_unit_inches), pressure);
            assertTrue(pressure, pressure.matches("[0-9]{2}\\.[0-9]{1,2}in"));
            // the lifestyle card lists the activities in season, the stories card the service's stories
            JSONArray lifestyles = new JSONObject(Http.getAsString(server.baseUrl() + "/cms/lifestyles?v=1"))
                    .getJSONArray("customtableitem_encustomtable_customindexes").getJSONObject(0).getJSONArray("encustomtable_customindexes");
            int inSeason = 0;
            for (int i = 0; i < lifestyles.length(); i++) {
                inSeason += lifestyles.getJSONObject(i).getBoolean("indexOn") ? 1 : 0;
            }
            assertEquals(inSeason, rows(list, ContentFragmentLifeStyle.class, R.id.lifestyle_list));
            // a lifestyle item opens its page
            shadowOf(c.get()).clearNextStartedActivities();
            for (Fragment card : list.getChildFragmentManager().getFragments()) {
                if (card instanceof ContentFragmentLifeStyle) {
                    RecyclerView items = card.getView().findViewById(R.id.lifestyle_list);
                    items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
                    items.layout(0, 0, 1080, 400);
                    items.getChildAt(0).performClick();
                }
            }
            assertEquals(CmsFragment.class.getName(), shadowOf(c.get()).getNextStartedActivity().getStringExtra("com.aws.android.FragmentName"));
            // the photos card: the album of the place, then the featured albums
            int featured = new JSONObject(Http.getAsString(server.baseUrl() + "/photos/featured")).getJSONArray("r").length();
            assertEquals(1 + featured, rows(list, ContentFragmentPhotos.class, R.id.list_view));
            // each React card starts with its launch options, those that take a place with the shown one
            int reactCards = 0;
            for (Fragment card : list.getChildFragmentManager().getFragments()) {
                ReactRootView root = card instanceof ContentBaseReactFragment ? ((ContentBaseReactFragment) card).mDelegate.getRootView() : null;
                if (root != null) {
                    reactCards++;
                    Bundle options = root.getAppProperties();
                    assertNotNull(card.getClass().getSimpleName(), options);
                    assertEquals(card.getClass().getSimpleName(), 39.17, options.getDouble("latitude", 39.17), 1e-6);
                }
            }
            assertTrue("React cards: " + reactCards, reactCards >= 4);
            assertEquals(new JSONObject(Http.getAsString(server.baseUrl() + "/stories?category=featured&recordsLimit=10&includeVideos=true")).getJSONArray("Result").length(),
                    rows(list, ContentFragmentStories.class, R.id.stories_list_view));

            // the card order screen, opened over Home, saves the order: its module asks for the Now cards again
            // and closes it; back on Home, the React Now reloads its cards
            long shown = now.fragmentRNNow.mDelegate.getRootView().getAppProperties().getLong("timestamp");
            c.pause().stop();
            try (ActivityController<SortActivity> sort = Robolectric.buildActivity(SortActivity.class).setup()) {
                ReactInstanceManager host = ((SpriteApplication) c.get().getApplication()).getReactNativeHost().getReactInstanceManager();
                ReactContext react = host.getCurrentReactContext() != null ? host.getCurrentReactContext() : host.createReactContext();
                react.onHostResume(sort.get());
                RNSortModule sorting = (RNSortModule) react.getNativeModule("WBSortController");
                sorting.refreshNow();
                sorting.close();
                assertTrue(sort.get().isFinishing());
                sort.pause().stop();
                c.restart().start().resume();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            }
            ScreenTestSupport.idleUntil(() -> now.fragmentRNNow.mDelegate.getRootView().getAppProperties().getLong("timestamp") > shown);
            assertTrue(now.fragmentRNNow.mDelegate.getRootView().getAppProperties().getLong("timestamp") > shown);

            // the React content opens the screens that its cards name, through the navigation module
            ReactApplicationContext react = new ReactApplicationContext(c.get());
            react.onHostResume(c.get());
            RNNavigationModule navigation = new RNNavigationModule(react);
            shadowOf(c.get()).clearNextStartedActivities();
            navigation.navigate("pollenDetailsView", null);
            ScreenTestSupport.idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
            Intent detail = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(RNDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("pollenDetailsView", detail.getStringExtra("card_name"));
            assertEquals(39.17, ((Location) detail.getParcelableExtra("currentLocation")).getCenterLatitude(), 1e-9);
            navigation.navigate("daily", null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Screen_Slider_Fragment.TAB_INDEX_TEN_DAY, slider.getCurrentIndex());
        }
    }

    @Test
    public void theFeedCardHidesWithAdsOffAndShowsWithAdsOnWhenTheReactNowTellsOfItsLastWidgetsAnswer() throws Exception {
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) c.get().getSupportFragmentManager().findFragmentByTag("screenslider");
            NowFragment now = (NowFragment) slider.fragments.get(Screen_Slider_Fragment.TAB_INDEX_NOW);
            ScreenTestSupport.idleUntil(() -> now.contentRoot != null);
            ContentFragmentTaboola feed = (ContentFragmentTaboola) now.getChildFragmentManager().findFragmentById(R.id.contentFragmentTaboolaFeed);
            assertNotNull(feed);
            // the card's root (taboola_layout) takes the id of its place in the Now layout
            View card = now.contentRoot.findViewById(R.id.contentFragmentTaboolaFeed);
            // the React Now tells, through its navigation module, of the answer of its last Taboola widget
            ReactApplicationContext react = new ReactApplicationContext(c.get());
            react.onHostResume(c.get());
            RNNavigationModule navigation = new RNNavigationModule(react);
            String lastWidget = c.get().getString(ContentFragmentTaboola.placementIds[2]);

            AdManager.setAdsEnabled(c.get(), false);
            navigation.onTaboolaResponse(lastWidget);
            ScreenTestSupport.idleUntil(() -> card.getVisibility() == View.GONE);
            assertEquals(View.GONE, card.getVisibility());

            AdManager.setAdsEnabled(c.get(), true);
            navigation.onTaboolaResponse(lastWidget);
            ScreenTestSupport.idleUntil(() -> card.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, card.getVisibility());
        }
    }

    private void uploadPhoto(String json) throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/photos/upload").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    private double precip(String span) throws Exception {
        return new JSONObject(Http.getAsString(server.baseUrl() + "/precip?span=" + span + "&latitude=39.17&longitude=-77.27"))
                .getJSONObject("Result").getDouble("Value");
    }

    /** The number of rows of the list view of the list's card of that kind, or -1 before the card has its view. */
    private static int rows(ContentListFragment list, Class<?> kind, int id) {
        for (Fragment card : list.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(card) && card.getView() != null) {
                return ((RecyclerView) card.getView().findViewById(id)).getAdapter().getItemCount();
            }
        }
        return -1;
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
