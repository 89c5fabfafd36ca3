package com.aws.android.appnexus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;
import android.view.ViewGroup;

import com.appnexus.opensdk.MediatedBannerAdViewController;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.TargetingParameters;
import com.appnexus.opensdk.mediatedviews.WeatherBugMediatedAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The mediated banner that AppNexus hands a header-bidding win to: it draws the won bid, or reports no fill. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediatedAdViewTest {
    private final List<Object> answers = new ArrayList<>();

    private final MediatedBannerAdViewController controller = new MediatedBannerAdViewController() {
        @Override public void onAdLoaded() { answers.add("loaded"); }
        @Override public void onAdFailed(ResultCode resultCode) { answers.add(resultCode); }
        @Override public void onAdClicked() { answers.add("clicked"); }
        @Override public void onPause() { }
        @Override public void onResume() { }
        @Override public void onDestroy() { }
    };

    private ViewGroup request(ArrayList<Pair<String, String>> keywords) {
        return request(new WeatherBugMediatedAdView("ad1"), keywords);
    }

    private ViewGroup request(WeatherBugMediatedAdView banner, ArrayList<Pair<String, String>> keywords) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup view = (ViewGroup) banner.requestAd(controller, activity, null, null,
                320, 50, new TargetingParameters(keywords));
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void wonNimbusBidIsDrawnFromItsKeywords() {
        ArrayList<Pair<String, String>> keywords = new ArrayList<>();
        keywords.add(Pair.create("placementId", "home_banner"));
        keywords.add(Pair.create("wbhb_pid", "NIMBUS"));
        keywords.add(Pair.create("markup", "<div>ad</div>"));
        keywords.add(Pair.create("width", "320"));
        keywords.add(Pair.create("height", "50"));

        ViewGroup view = request(keywords);

        assertEquals(1, view.getChildCount());
        assertEquals(320, view.getChildAt(0).getLayoutParams().width);
        assertEquals("loaded", answers.get(0));
    }

    @Test
    public void aShownBannerIsStillThereWhenItsScreenPausesAndResumes() {
        ArrayList<Pair<String, String>> keywords = new ArrayList<>();
        keywords.add(Pair.create("placementId", "home_banner"));
        keywords.add(Pair.create("wbhb_pid", "NIMBUS"));
        keywords.add(Pair.create("markup", "<div>ad</div>"));
        WeatherBugMediatedAdView banner = new WeatherBugMediatedAdView("ad1");
        ViewGroup view = request(banner, keywords);

        banner.onPause();
        banner.onResume();

        assertEquals(1, view.getChildCount());
    }

    @Test
    public void withoutAWonBidNimbusIsAskedAndNoBidIsUnableToFill() {
        ArrayList<Pair<String, String>> keywords = new ArrayList<>();
        keywords.add(Pair.create("wbhb_pid", "NIMBUS"));

        ViewGroup view = request(keywords);

        assertEquals(0, view.getChildCount());
        assertEquals(ResultCode.getNewInstance(ResultCode.UNABLE_TO_FILL), answers.get(0));
    }

    @Test
    public void unknownProviderIsAMediationError() {
        ArrayList<Pair<String, String>> keywords = new ArrayList<>();
        keywords.add(Pair.create("wbhb_pid", "SOMEONE"));

        request(keywords);

        assertTrue(answers.contains(ResultCode.getNewInstance(ResultCode.INTERNAL_ERROR)));
    }
}
