package com.aws.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.aws.android.app.ui.BaseFragment;
import com.aws.android.em.WBHAuthActivity;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.ad.AdFreeStateResponse;
import com.aws.android.lib.em.AdFreeStateRequest;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.workers.WorkerTestSupport;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.AdEndpoints;
import localserver.WeatherDataServer;

/** Whether ads show: the account's ad-free state, a stored subscription and the ad configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdManagerTest.App.class)
public class AdManagerTest {

    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WeatherDataServer server = WeatherDataServer.start(0);
        DataManager.getInstance().getRequestManager().setCommand(
                new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), context));
    }

    @After
    public void tearDown() {
        WeatherDataServer.stop();
        AdEndpoints.adFreeTokens.clear();
        // the command storage outlives the test's application: no ad configuration is left behind
        PreferencesManager.getInstance().setAdConfigJson(null);
    }

    /** Runs syncAdFreeState and waits for its answer, which arrives on the main thread. */
    private void sync(String accessToken) throws InterruptedException {
        boolean before = AdManager.areAdsEnabled(context);
        AdManager.syncAdFreeState(null, context, new AdFreeStateRequest(), accessToken);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (new AdFreeStateRequest().getCachedResponse().isPresent() && AdManager.areAdsEnabled(context) != before) {
                return;
            }
        }
    }

    @Test
    public void anAdFreeAccountTurnsAdsOffAndTheyReturnWhenItIsNoLonger() throws Exception {
        assertTrue(AdManager.areAdsEnabled(context));

        AdEndpoints.adFreeTokens.add("access-free");
        sync("access-free");
        assertFalse(AdManager.areAdsEnabled(context));

        AdEndpoints.adFreeTokens.clear();
        sync("access-free");
        assertTrue(AdManager.areAdsEnabled(context));
    }

    @Test
    public void theAdFreeStateOfTheLastAnswerIsReadAgainWithTheServerStopped() throws Exception {
        // signed in (unpaid): the sign-in screen refreshes the ad-free state, which asks the server once
        EntityManager.setTokens(context, "access-unpaid", "refresh-unpaid");
        WBHAuthActivity signIn = Robolectric.buildActivity(WBHAuthActivity.class).get();
        AdManager.refreshAdFreeState(new View(signIn), signIn);
        WorkerTestSupport.await(() -> new AdFreeStateRequest().getCachedResponse().orNull());
        WeatherDataServer.stop();

        // a restart: a new request reads the state that the last answer left
        AdFreeStateResponse kept = new AdFreeStateRequest().getCachedResponse().get();
        assertEquals(1, kept.getCode());
        assertFalse(kept.getStatus());
        AdManager.refreshAdFreeState(new View(signIn), signIn);
        assertTrue(new AdFreeStateRequest().getCachedResponse().isPresent());
        assertTrue(AdManager.areAdsEnabled(context));
    }

    @Test
    public void aStoredSubscriptionKeepsAdsOffWhateverTheServerSays() throws Exception {
        // nothing is bought by default: the billing stand-in owns nothing
        assertFalse(AdManager.hasSubscription(context));
        AdManager.setAdsEnabled(context, false);
        AdManager.putStringPref(context, "subscription_token", "token-of-a-yearly-subscription");

        sync("access-paying");
        assertFalse(AdManager.areAdsEnabled(context));

        AdManager.putStringPref(context, "subscription_token", "");
        sync("access-paying");
        assertTrue(AdManager.areAdsEnabled(context));
    }

    @Test
    public void theAdConfigurationCanSwitchEveryAdOff() throws Exception {
        // the ad service's answer, as AdConfigRequest keeps it
        String served = "{\"result\":" + new String(Files.readAllBytes(Paths.get("src/main/res/raw/adconfig.json")), StandardCharsets.UTF_8) + "}";
        PreferencesManager.getInstance().setAdConfigJson(served);
        assertTrue(AdManager.areAdsEnabled(context));

        JSONObject off = new JSONObject(served);
        off.getJSONObject("result").getJSONObject("adsConfig").put("adsEnabled", false);
        PreferencesManager.getInstance().setAdConfigJson(off.toString());
        assertFalse(AdManager.areAdsEnabled(context));
    }

    @Test
    public void thePageCmsIdGoesWithTheAdRequestAndRefreshReachesTheTabs() {
        AdFactory.getInstance(context).setCmsDefinitionId("NowFragment");
        assertEquals("NowFragment", AdManager.getLegacyAdParameters(context, "").get("CP"));

        List<String> received = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(BaseFragment.ACTION_TAB_REFRESH_AD));
        AdFactory.getInstance(context).refreshAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BaseFragment.ACTION_TAB_REFRESH_AD), received);
    }
}
