package com.aws.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.aws.android.R;
import com.aws.android.app.rnDetail.RNDetailActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.SparkFragment;
import com.aws.android.aqi.AirQualityActivity;
import com.aws.android.aqi.AirQualityViewController;
import com.aws.android.aqi.SpotlightAirQualityViewController;
import com.aws.android.coldandflu.ColdFluActivity;
import com.aws.android.coldandflu.ColdFluViewController;
import com.aws.android.coldandflu.SpotlightColdFluViewController;
import com.aws.android.commuter.CommuterActivity;
import com.aws.android.commuter.SpotlightCommuterViewController;
import com.aws.android.fire.FireActivity;
import com.aws.android.fire.FireViewController;
import com.aws.android.fire.SpotlightFireViewController;
import com.aws.android.hurricane.HurricaneActivity;
import com.aws.android.hurricane.HurricaneViewController;
import com.aws.android.hurricane.SpotlightHurricaneViewController;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.io.Http;
import com.aws.android.pollen.PollenActivity;
import com.aws.android.pollen.PollenViewController;
import com.aws.android.pollen.SpotlightPollenViewController;
import com.aws.android.rnc.RNDetailViewController;
import com.aws.android.rnc.RNNavigationModule;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.spotlight.ui.HurricaneCenterFragment;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.trafficCams.SpotlightTrafficCamsViewController;
import com.aws.android.trafficCams.TrafficCamsActivity;
import com.aws.android.trafficCams.TrafficCamsViewController;
import com.aws.android.weatherCams.SpotlightWeatherCamsViewController;
import com.aws.android.weatherCams.WeatherCamsActivity;
import com.aws.android.weatherCams.WeatherCamsViewController;
import com.aws.android.wewd.SpotlightWeekendWeekdayViewController;
import com.aws.android.wewd.WeekendWeekdayActivity;
import com.aws.android.wewd.WeekendWeekdayViewController;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The detail screens' view-controller modules, found as the JavaScript side finds them (by name,
 * among the native modules of the packages that the app lists) and called as it calls them: the
 * spotlight cards open their screens, and each screen goes full screen and back, hides and shows
 * its location bar and its ad, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailViewControllersTest {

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

    private static ReactInstanceManager react() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** Starts the screen and hands its module (by its JavaScript name) to the call; then checks the bar and the ad. */
    private static <T extends AppCompatActivity> T callOnScreen(Class<T> screenClass, String moduleName, BiConsumer<Object, Boolean> fullScreen) {
        return callOnScreen(screenClass, moduleName, fullScreen, true);
    }

    private static <T extends AppCompatActivity> T callOnScreen(Class<T> screenClass, String moduleName, BiConsumer<Object, Boolean> fullScreen, boolean adHides) {
        T screen = Robolectric.buildActivity(screenClass).setup().get();
        ReactContext context = react().getCurrentReactContext();
        assertSame(screen, context.getCurrentActivity());
        Object module = context.getNativeModule(moduleName);
        fullScreen.accept(module, true);
        shadowOf(Looper.getMainLooper()).idle();
        View ad = screen.findViewById(R.id.adViewLayout);
        assertTrue(screenClass.getSimpleName(), !screen.getSupportActionBar().isShowing() && ad.getVisibility() == (adHides ? View.GONE : View.VISIBLE));
        fullScreen.accept(module, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenClass.getSimpleName(), screen.getSupportActionBar().isShowing() && ad.getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void eachDetailScreenGoesFullScreenAndBackAsItsScriptAsks() {
        callOnScreen(AirQualityActivity.class, "ENAirQualityViewController", (m, on) -> ((AirQualityViewController) m).enableFullScreen(on));
        callOnScreen(ColdFluActivity.class, "WBColdFluDetailsViewController", (m, on) -> ((ColdFluViewController) m).enableFullScreen(on));
        callOnScreen(TrafficCamsActivity.class, "WBTrafficCamsListingViewController", (m, on) -> ((TrafficCamsViewController) m).enableFullScreen(on));
        // the weather cameras and the commuter screen keep their ad in full screen
        callOnScreen(CommuterActivity.class, "WBRNDetailViewController", (m, on) -> ((RNDetailViewController) m).enableFullScreen(on), false);
        callOnScreen(WeatherCamsActivity.class, "WBWeatherCamsListingViewController", (m, on) -> ((WeatherCamsViewController) m).enableFullScreen(on), false);
        // the pollen and weekend screens' scripts hide and show the bar and the ad one by one
        callOnScreen(PollenActivity.class, "WBPollenDetailsViewController", (m, on) -> {
            PollenViewController pollen = (PollenViewController) m;
            if (on) {
                pollen.hideLocationBar();
                pollen.hideAdView();
            } else {
                pollen.unhideLocationBar();
                pollen.unhideAdView();
            }
        });
        callOnScreen(WeekendWeekdayActivity.class, "WBWeekendWeekDayViewController", (m, on) -> {
            WeekendWeekdayViewController wewd = (WeekendWeekdayViewController) m;
            if (on) {
                wewd.hideLocationBar();
                wewd.hideAdView();
            } else {
                wewd.unhideLocationBar();
                wewd.unhideAdView();
            }
        });
    }

    @Test
    public void fireAndHurricaneScreensGoFullScreenAndClose() {
        FireActivity fire = callOnScreen(FireActivity.class, "WBFireViewController", (m, on) -> ((FireViewController) m).enableFullScreen(on));
        ((FireViewController) react().getCurrentReactContext().getNativeModule("WBFireViewController")).closeFire();
        assertTrue(fire.isFinishing());
        HurricaneActivity hurricane = callOnScreen(HurricaneActivity.class, "ENHurricaneViewController", (m, on) -> ((HurricaneViewController) m).enableFullScreen(on));
        ((HurricaneViewController) react().getCurrentReactContext().getNativeModule("ENHurricaneViewController")).closeHurricane();
        assertTrue(hurricane.isFinishing());
    }

    private static void assertOpens(FragmentActivity host, String card, Consumer<Object> open, Class<? extends Activity> screen) {
        open.accept(react().getCurrentReactContext().getNativeModule(card));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(card, screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void spotlightCardsOfTheNowListOpenTheirDetailScreens() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        react().createReactContext();
        react().onHostResume(host, null);
        assertOpens(host, "ENAQISpotlightCard", m -> ((SpotlightAirQualityViewController) m).openAirQualityView(), AirQualityActivity.class);
        assertOpens(host, "WBFireSpotlightCard", m -> ((SpotlightFireViewController) m).openFireView(), FireActivity.class);
        assertOpens(host, "ENHurricaneSpotlightCard", m -> ((SpotlightHurricaneViewController) m).openHurricaneView(), HurricaneActivity.class);
        assertOpens(host, "WBColdFluSpotlightCard", m -> ((SpotlightColdFluViewController) m).openDetailsView(), ColdFluActivity.class);
        assertOpens(host, "WBPollenSpotlightCard", m -> ((SpotlightPollenViewController) m).openPollenDetailsView(), PollenActivity.class);
        assertOpens(host, "WBCommuterSpotlightCard", m -> ((SpotlightCommuterViewController) m).openDetailsView(), CommuterActivity.class);
        assertOpens(host, "WBTrafficCamsSpotlightCard", m -> ((SpotlightTrafficCamsViewController) m).openTrafficCamsListingView(), TrafficCamsActivity.class);
        assertOpens(host, "WBWeatherCamsSpotlightCard", m -> ((SpotlightWeatherCamsViewController) m).openWeatherCamsListingView(), WeatherCamsActivity.class);
        SpotlightWeekendWeekdayViewController wewd = (SpotlightWeekendWeekdayViewController) react().getCurrentReactContext().getNativeModule("WBWeekendWeekDaySpotlightCard");
        wewd.shouldAutoPlayVideo(true);
        assertOpens(host, "WBWeekendWeekDaySpotlightCard", m -> wewd.openWEWDView(), WeekendWeekdayActivity.class);
    }

    @Test
    public void spotlightCardsTappedWhileNoScreenIsInFrontOpenNothing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        react().createReactContext();
        react().onHostResume(host, null);
        // the app goes to the background and its screen is destroyed, then the script calls
        react().onHostDestroy(host);
        ReactContext context = react().getCurrentReactContext();
        ((SpotlightAirQualityViewController) context.getNativeModule("ENAQISpotlightCard")).openAirQualityView();
        ((SpotlightFireViewController) context.getNativeModule("WBFireSpotlightCard")).openFireView();
        ((SpotlightHurricaneViewController) context.getNativeModule("ENHurricaneSpotlightCard")).openHurricaneView();
        ((SpotlightColdFluViewController) context.getNativeModule("WBColdFluSpotlightCard")).openDetailsView();
        ((SpotlightWeatherCamsViewController) context.getNativeModule("WBWeatherCamsSpotlightCard")).openWeatherCamsListingView();
        ((SpotlightWeekendWeekdayViewController) context.getNativeModule("WBWeekendWeekDaySpotlightCard")).openWEWDView();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The hurricane centre, opened as the outlook card opens it; returns the page URL it loads. */
    private String openHurricaneCenter() throws Exception {
        return shadowOf(hurricaneCenter().webView).getLastLoadedUrl();
    }

    /** The hurricane centre, opened as the outlook card opens it, once its page is loading. */
    private HurricaneCenterFragment hurricaneCenter() throws Exception {
        // the page's URL (HurricaneCenter) comes from the applied config, as the config download stores it
        new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", HurricaneCenterFragment.class.getName());
        SpotlightBaseActivity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        HurricaneCenterFragment center = (HurricaneCenterFragment) screen.getSupportFragmentManager().findFragmentByTag(HurricaneCenterFragment.class.getName());
        ScreenTestSupport.idleUntil(() -> shadowOf(center.webView).getLastLoadedUrl() != null);
        return center;
    }

    @Test
    public void hurricaneCenterShowsTheConfiguredPageWithoutTheAdOnAPhone() throws Exception {
        String url = openHurricaneCenter();
        assertTrue(url, url.startsWith(server.baseUrl() + "/hurricane/center?controlad=1&showad=0"));
        String page = Http.getAsString(url);
        assertTrue(page.contains("Hurricane Center") && !page.contains("id=\"ad\""));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void hurricaneCenterOnATabletHoldsTheAdInThePage() throws Exception {
        String url = openHurricaneCenter();
        assertTrue(url, url.startsWith(server.baseUrl() + "/hurricane/center?controlad=1&showad=1"));
        assertTrue(Http.getAsString(url).contains("id=\"ad\""));
    }

    @Test
    public void hurricaneCenterOpensALinkToAnotherSiteInTheBrowser() throws Exception {
        HurricaneCenterFragment center = hurricaneCenter();
        WebView page = center.webView;
        String own = shadowOf(page).getLastLoadedUrl();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the WebView hands each link that the user follows to its client
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.com/storm"));
        // the other site's page stays out of the page that holds the app's JavaScript interface
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/storm", browser.getDataString());
        // a link to another page of the same site opens in the page
        assertTrue(client.shouldOverrideUrlLoading(page, server.baseUrl() + "/hurricane/center?storm=al05"));
        assertEquals(server.baseUrl() + "/hurricane/center?storm=al05", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void navigationModuleOpensTheScreensTheNowListAsksFor() throws Exception {
        ScreenTestSupport.returningUser();
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            RNNavigationModule navigation = (RNNavigationModule) react().createReactContext().getNativeModule(RNNavigationModule.NAME);
            shadowOf(home).clearNextStartedActivities();
            navigation.navigate("lightning", null);
            assertEquals(SparkFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("com.aws.android.FragmentName"));
            navigation.navigate("pollenDetailsView", null);
            ScreenTestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent detail = shadowOf(home).getNextStartedActivity();
            assertEquals(RNDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("pollenDetailsView", detail.getStringExtra("card_name"));
        }
    }
}
