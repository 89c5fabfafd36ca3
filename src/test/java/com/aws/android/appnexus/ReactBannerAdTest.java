package com.aws.android.appnexus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.view.WeatherBugBannerAdView;
import com.aws.android.appnexus.ad.banner.ReactBannerAdView;
import com.aws.android.appnexus.ad.banner.ReactBannerAdViewManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The React Native banner loads on the JS command and reports the stand-in network's no fill to JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactBannerAdTest {

    @Test
    public void loadCommandRequestsTheAdAndReportsNoFillToJs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext appContext = new ReactApplicationContext(activity.getApplicationContext());
        List<Object[]> jsEvents = new ArrayList<>();
        appContext.addJSCallListener((module, method, args) -> jsEvents.add(args));
        WeatherBugAdManager.getInstance(activity).clearBidProviders();

        ReactBannerAdViewManager manager = (ReactBannerAdViewManager) new ReactAppNexusPackage()
                .createViewManagers(appContext).get(0);
        ReactBannerAdView view = manager.createViewInstance(new ThemedReactContext(appContext, activity));
        activity.setContentView(view);
        manager.setPlacementId(view, "rn_banner");
        JavaOnlyMap targeting = new JavaOnlyMap();
        targeting.putString("page", "home");
        targeting.putInt("ignored", 3);
        manager.setTargetParams(view, targeting);
        manager.receiveCommand(view, 1, null);
        ShadowLooper.idleMainLooper();

        List<String> names = new ArrayList<>();
        WritableMap failed = null;
        for (Object[] args : jsEvents) {
            names.add((String) args[1]);
            if ("onAdRequestFailed".equals(args[1])) {
                failed = (WritableMap) args[2];
            }
        }
        assertTrue(names.toString(), names.indexOf("onAdStart") < names.indexOf("onAdRequested"));
        assertTrue(names.toString(), failed != null);
        assertFalse(failed.getBoolean("isSuccessful"));
        assertEquals("UNABLE_TO_FILL", failed.getString("errorMessage"));
        WeatherBugBannerAdView banner = (WeatherBugBannerAdView) view.getChildAt(0);
        assertEquals(1, banner.bannerAdView.getCustomKeywords().size());
        assertEquals("rn_banner", banner.bannerAdView.getPlacementID());
    }
}
