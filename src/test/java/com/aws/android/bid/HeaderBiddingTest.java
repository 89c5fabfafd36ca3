package com.aws.android.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appnexus.opensdk.ResultCode;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.view.WeatherBugAdListener;
import com.aws.android.ad.view.WeatherBugBannerAdView;
import com.aws.android.bid.amazon.AmazonBidProvider;
import com.aws.android.bid.header.Bid;
import com.aws.android.bid.header.BidManager;
import com.aws.android.bid.header.BidProvider;
import com.aws.android.bid.header.BidRequest;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.HeaderInfo;
import com.aws.android.bid.header.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A banner asks the header bidders before its ad request and sends the winning keys with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderBiddingTest {
    private final List<String> events = new ArrayList<>();
    private final List<Object> eventArgs = new ArrayList<>();
    private Context context;
    private WeatherBugBannerAdView banner;

    /** A bidder that bids with the given keys. */
    private static BidProvider bidder(Context context, long expiryMillis, Map<String, List<String>> keys) {
        return new BidProvider(context, expiryMillis) {
            @Override
            public Provider getProvider() {
                return Provider.A9;
            }

            @Override
            public BidRequest createRequest(HeaderInfo headerInfo, BidRequest.BidRequestListener listener) {
                return new BidRequest(headerInfo, listener) {
                    @Override
                    public void requestHeaderBid() {
                        listener.onRequestComplete(new Bid(headerInfo.placementId, headerInfo, keys, Provider.AMAZON));
                    }
                };
            }
        };
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        WeatherBugAdManager manager = WeatherBugAdManager.getInstance(context);
        manager.clearBidProviders();
        // the app's start sets mediation from the config; the banner and its bids need it on
        manager.setANMediationEnabled(true);
        banner = new WeatherBugBannerAdView(context);
        // the view posts its ad request: it runs once the view is attached, as in the app
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner);
        banner.setAdListener((WeatherBugAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WeatherBugAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    eventArgs.add(args == null ? null : args[args.length - 1]);
                    return null;
                }));
        banner.initAdView(null);
        banner.setPlacementID("home_banner");
    }

    @After
    public void tearDown() {
        WeatherBugAdManager.getInstance(context).clearBidProviders();
        BidManager.getManager().setIABValue("");
    }

    @Test
    public void winningBidKeysGoWithTheAdRequest() {
        WeatherBugAdManager.getInstance(context).addBidProvider(
                bidder(context, 60_000, Collections.singletonMap("amznslots", Arrays.asList("o320x50p1"))));

        banner.requestBid("home_banner", 1000);
        ShadowLooper.idleMainLooper();

        assertEquals(1, banner.bannerAdView.getCustomKeywords().size());
        assertEquals("amznslots", banner.bannerAdView.getCustomKeywords().get(0).getKey());
        assertEquals("o320x50p1", banner.bannerAdView.getCustomKeywords().get(0).getValue());
        assertTrue(events.indexOf("onBidSelected") < events.indexOf("onAdRequested"));
        // the stand-in network has no fill, and no bid is left to render: the failure reaches the listener
        int failed = events.indexOf("onAdRequestFailed");
        assertTrue(failed >= 0);
        assertEquals(ResultCode.getNewInstance(ResultCode.UNABLE_TO_FILL), eventArgs.get(failed));
    }

    @Test
    public void privacyValueStaysForTheNextBidAfterOtherKeysAreAdded() {
        // the ad request's targeting: the privacy string among the page's keys
        banner.addParameter("us_privacy", "1YNN");
        banner.addParameter("CP", "HomeFragment");
        // the winning bid's keys go with the ad request too
        WeatherBugAdManager.getInstance(context).addBidProvider(
                bidder(context, 60_000, Collections.singletonMap("amznslots", Arrays.asList("o320x50p1"))));
        banner.requestBid("home_banner", 1000);
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("onAdRequested"));

        // the Amazon bidder's next request carries the stored privacy value
        assertEquals("1YNN", BidManager.getManager().getIABValue());
    }

    @Test
    public void failedBidderStillLetsTheAdRequestGoOutWithoutKeys() {
        WeatherBugAdManager.getInstance(context).addBidProvider(new AmazonBidProvider(context, 60_000, 60_000, "key"));

        banner.requestBid("home_banner", 1000);
        ShadowLooper.idleMainLooper();

        int failed = events.indexOf("onBidRequestFailed");
        assertTrue(failed >= 0);
        BidRequestError error = (BidRequestError) eventArgs.get(failed);
        assertEquals(BidRequestError.ErrorCode.NO_FILL, error.getErrorCode());
        assertEquals(Provider.A9, error.getProvider());
        assertTrue(banner.bannerAdView.getCustomKeywords().isEmpty());
        assertTrue(events.contains("onAdRequested"));
    }

    @Test
    public void expiredAndInvalidatedBidsAreNotApplied() {
        WeatherBugAdManager.getInstance(context).addBidProvider(
                bidder(context, 1, Collections.singletonMap("amznslots", Arrays.asList("x"))));
        BidManager.getManager().getBid("p1", 0, banner);
        BidManager.getManager().getBid("p2", 0, banner);
        ShadowLooper.idleMainLooper();
        BidManager.getManager().setAmazonBidExpiryMillis(60_000);
        // Amazon's bids are invalidated under its A9 name
        BidManager.getManager().invalidate(Provider.A9, "p2");
        banner.bannerAdView.clearCustomKeywords();
        BidManager.getManager().applyBids("p1", banner);
        assertEquals(1, banner.bannerAdView.getCustomKeywords().size());
        banner.bannerAdView.clearCustomKeywords();
        BidManager.getManager().applyBids("p2", banner);
        assertTrue(banner.bannerAdView.getCustomKeywords().isEmpty());

        BidManager.getManager().setAmazonBidExpiryMillis(1);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MILLISECONDS);
        BidManager.getManager().applyBids("p1", banner);
        assertTrue(banner.bannerAdView.getCustomKeywords().isEmpty());
        assertFalse(BidManager.getManager().processNextBid("p1", true, banner, banner));
    }
}
