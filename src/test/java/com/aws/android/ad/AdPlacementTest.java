package com.aws.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.appnexus.opensdk.BannerAdView;
import com.aws.android.ad.view.AdFragment;
import com.aws.android.ad.view.AppNexusAdFragment;
import com.aws.android.ad.view.AppNexusAdView;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.app.data.Content;
import com.aws.android.app.ui.SparkActivity;
import com.aws.android.app.ui.WebViewActivity;
import com.aws.android.content.ui.ContentFragmentEmbeddedAd;
import com.aws.android.app.ui.StoryDetailsFragment;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.spotlight.ui.EmbeddedAdFragment;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.spotlight.ui.StoriesPagerFragment;
import com.aws.android.elite.R;

import com.aws.android.app.SpriteApplication;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A screen's ad container gets the ad factory's fragment, which asks the network for the page's slot with the page and place keys. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** The config turns mediation on; the ads are set up again with it (as the next start does); a place is kept. */
    private static Location mediationOnAndAPlace() throws Exception {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject(Http.getAsString(WeatherDataServer.start(0).configUrl()));
        config.getJSONObject("keys").getJSONArray("s").put(new JSONObject().put("FF_ENABLE_AN_MEDIATION", "on"));
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(config, app));
        app.initAds();

        Location place = new Location();
        place.setCity("Annapolis");
        place.setCenter(38.97, -76.49);
        return LocationManager.getInstance().saveLocation(place);
    }

    @Test
    public void theScreenAdSlotIsFilledByTheFactoryFragment() throws Exception {
        mediationOnAndAPlace();

        SparkActivity screen = Robolectric.buildActivity(SparkActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AdFragment fragment = (AdFragment) screen.getSupportFragmentManager().findFragmentByTag(AdFragment.class.getSimpleName());
        assertTrue(fragment instanceof AppNexusAdFragment);
        AppNexusAdView adView = (AppNexusAdView) fragment.getAdView();
        assertEquals(R.id.adViewLayout, ((View) adView.getParent()).getId());
        assertNotNull(adView.bannerAdView);
        // the page's slot is asked for, with the page and the place among the keys; the network has no fill
        BannerAdView network = adView.bannerAdView.bannerAdView;
        assertEquals("9002143", network.getPlacementID());
        Map<String, String> keys = new HashMap<>();
        network.getCustomKeywords().forEach(k -> keys.put(k.getKey(), k.getValue()));
        assertEquals("SparkFragment", keys.get("CP"));
        assertEquals("Annapolis", keys.get("wci"));
        // laid out across the screen, the slot stays collapsed without an ad
        assertTrue(adView.getWidth() > 0);
        assertEquals(0, adView.getHeight());
    }

    @Test
    public void aStoryAsksForItsRectangleAdInTheEmbeddedAdSlot() throws Exception {
        LocationManager.getInstance().saveCurrentLocationId(mediationOnAndAPlace().getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", StoriesPagerFragment.class.getName());
        SpotlightBaseActivity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager_stories_pager_activity);
        ScreenTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        StoryDetailsFragment story = (StoryDetailsFragment) pager.getAdapter().instantiateItem(pager, 0);
        ScreenTestSupport.idleUntil(() -> story.getChildFragmentManager().findFragmentById(R.id.relative_layout_story_details_ad_view_container) != null);

        EmbeddedAdFragment slot = (EmbeddedAdFragment) story.getChildFragmentManager().findFragmentById(R.id.relative_layout_story_details_ad_view_container);
        AppNexusAdView adView = (AppNexusAdView) slot.getAdView();
        ScreenTestSupport.idleUntil(() -> adView.bannerAdView != null && "9002144".equals(adView.bannerAdView.bannerAdView.getPlacementID()));
        BannerAdView network = adView.bannerAdView.bannerAdView;
        assertEquals("9002144", network.getPlacementID());
        assertEquals(300, network.getAdWidth());
        assertEquals(250, network.getAdHeight());
    }

    @Test
    public void anEmbeddedAdCardKeepsItsAdWhenTheAppReturnsFromTheBackground() throws Exception {
        LocationManager.getInstance().saveCurrentLocationId(mediationOnAndAPlace().getId());
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class).setup();
        Content content = new Content();
        // as the Now list inserts its first embedded ad
        content.id = ContentFragmentEmbeddedAd.placementIds[0];
        content.type = "EAD";
        content.title = ContentFragmentEmbeddedAd.title;
        ContentFragmentEmbeddedAd card = ContentFragmentEmbeddedAd.newInstance(content);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        AppNexusAdView adView = card.getView().findViewById(R.id.appNexusAdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(adView.bannerAdView);

        // to the background and back: the card starts again on the view it kept and asks for its ad in it
        screen.pause().stop();
        screen.restart().start().resume();
        ScreenTestSupport.idleUntil(() -> adView.bannerAdView != null && adView.bannerAdView.bannerAdView.getPlacementID() != null);
        assertNotNull(adView.bannerAdView);
        assertTrue(adView.getChildCount() > 0);
        BannerAdView network = adView.bannerAdView.bannerAdView;
        assertNotNull(network.getPlacementID());
        assertEquals(300, network.getAdWidth());
        assertEquals(250, network.getAdHeight());
    }
}
