package com.aws.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.appnexus.opensdk.BannerAdView;
import com.aws.android.ad.view.AdFragment;
import com.aws.android.ad.view.AppNexusAdFragment;
import com.aws.android.ad.view.AppNexusAdView;
import com.aws.android.app.ui.SparkActivity;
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

/** A screen's ad container gets the ad factory's fragment, which asks the network for the page's slot with the page and place keys. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void theScreenAdSlotIsFilledByTheFactoryFragment() throws Exception {
        // the config turns mediation on; the ads are set up again with it (as the next start does)
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject(Http.getAsString(WeatherDataServer.start(0).configUrl()));
        config.getJSONObject("keys").getJSONArray("s").put(new JSONObject().put("FF_ENABLE_AN_MEDIATION", "on"));
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(config, app));
        app.initAds();

        Location place = new Location();
        place.setCity("Annapolis");
        place.setCenter(38.97, -76.49);
        LocationManager.getInstance().saveLocation3(place);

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
}
