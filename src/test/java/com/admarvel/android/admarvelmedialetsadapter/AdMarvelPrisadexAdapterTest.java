package com.admarvel.android.admarvelmedialetsadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.prisadex.advertising.BannerAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AdMarvel mediation adapter for Prisadex: reading the ad response and asking the Prisadex SDK for the banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMarvelPrisadexAdapterTest {

    private final List<String> heard = new ArrayList<>();
    private final AdMarvelAdapterListener listener = new AdMarvelAdapterListener() {
        @Override public void onReceiveAd(AdMarvelAd ad) { heard.add("received"); }
        @Override public void onFailedToReceiveAd(int code, AdMarvelUtils.ErrorReason reason, AdMarvelAd ad) { heard.add("failed " + code + " " + reason); }
        @Override public void onExpand() { heard.add("expand"); }
        @Override public void onClose() { heard.add("close"); }
    };

    @Test
    public void responseWithoutAnAppIdIsAnError() throws Exception {
        AdMarvelAd ad = new AdMarvelPrisadexAdapter().loadAd(new AdMarvelAd(),
                new AdMarvelXMLReader("<ad adid=\"7\" slotname=\"home\"/>"));

        assertEquals(AdMarvelAd.AdType.ERROR, ad.getAdType());
        assertEquals(306, ad.getErrorCode());
        assertEquals("7", ad.getAdId());
    }

    @Test
    public void bannerIsAskedOfPrisadexWithTheResponseSlotAndSizeAndNoFillIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdMarvelPrisadexAdapter adapter = new AdMarvelPrisadexAdapter();
        AdMarvelAd ad = adapter.loadAd(new AdMarvelAd(), new AdMarvelXMLReader(
                "<ad appid=\"a1\" adid=\"7\" slotname=\"home\" width=\"320\" height=\"50\" keyvalues=\"zone:now|wx:rain\"/>"));

        BannerAdView view = (BannerAdView) adapter.requestNewAd(listener, activity, ad, new HashMap<>(), 0, 0);
        assertNotNull(view);
        assertEquals("home", view.getSlotName());
        assertEquals(320, view.getMinimumWidth());
        assertEquals(50, view.getMinimumHeight());

        // Prisadex has no ad for the slot: the mediation hears a failure with the no-fill code
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed 205 " + AdMarvelUtils.getErrorReason(205)), heard);
    }
}
