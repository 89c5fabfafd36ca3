package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.aws.android.elite.R;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.view.views.NavigationBarExpandableList;
import com.aws.android.workers.WorkerTestSupport;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home after the first run: the drawer and the four tabs of the pager; the paid app's licence check. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** One server for the class: the app's service clients keep the address they were first given. */
    private static WeatherDataServer server;

    /** Home in the paid app, which AppType tells from the free one by its package name. */
    public static class PaidHome extends HomeActivity {
        @Override
        public String getPackageName() {
            return "com.aws.android.elite";
        }
    }

    @Before
    public void setUp() throws Exception {
        // the services the screens call, on this machine
        if (server == null) {
            server = WeatherDataServer.start(0);
        }
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(server));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
    }

    @AfterClass
    public static void stopServer() {
        WeatherDataServer.stop();
    }

    @Test
    public void homeOpensWithDrawerAndFourTabs() {
        ScreenTestSupport.returningUser();

        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            // nothing routes a returning user away from Home
            assertNull(shadowOf(home).getNextStartedActivity());

            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            assertNotNull(drawer);
            NavigationBarExpandableList menu = home.findViewById(R.id.navigation_drawer_expandable_list);
            assertNotNull(menu);

            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) home.getSupportFragmentManager().findFragmentByTag("screenslider");
            assertEquals(4, slider.adapter.getCount());
            assertEquals(home.getString(R.string.tab_now), slider.tabNow.getText().toString());
            assertEquals(home.getString(R.string.tab_hourly), slider.tabHourly.getText().toString());
            assertEquals(home.getString(R.string.tab_ten_day), slider.tabTenDays.getText().toString());
            assertEquals(home.getString(R.string.tab_maps), slider.tabMaps.getText().toString());

            // a tap on the Maps tab turns the pager to it
            slider.tabMaps.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, slider.getCurrentIndex());
        }
    }

    /** The app icon opens the drawer, whose rows read as plain words, not resource names ("Menu settings"). */
    @Test
    @Config(qualifiers = "h1200dp")
    public void appIconOpensTheDrawerWithPlainRowTexts() {
        ScreenTestSupport.returningUser();
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            home.findViewById(R.id.action_bar_img_app_icon).performClick();
            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            ScreenTestSupport.slideOpen(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            NavigationBarExpandableList menu = home.findViewById(R.id.navigation_drawer_expandable_list);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < menu.getChildCount(); i++) {
                rows.add(((TextView) menu.getChildAt(i).findViewById(R.id.navigation_drawer_item_text)).getText().toString());
            }
            assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Settings", "Notifications", "FAQ", "About",
                    "Terms of Use", "Privacy Policy", "Share", "Send Feedback", "Radar Map")));
        }
    }

    @Test
    public void unlicensedPaidAppSendsTheUserToTheStore() {
        ScreenTestSupport.returningUser();
        // the config's switch for the store dialog (when off, the refusal is only reported)
        PreferencesManager.getInstance().putString("pref_enable_play_store_link_dialog", "on");

        try (ActivityController<PaidHome> c = Robolectric.buildActivity(PaidHome.class).setup()) {
            PaidHome home = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(PlayStoreLinkDialog.class.getSimpleName());
            assertNotNull(dialog);
            assertFalse(dialog.isCancelable());
            while (shadowOf(home).getNextStartedActivity() != null) {
                // screens that the start opened
            }
            dialog.getDialog().findViewById(R.id.button_wbug_elite_on_play_store).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString(), store.getDataString().endsWith("id=com.aws.android.elite"));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void unlicensedPaidAppIsReportedWhenTheStoreDialogIsOff() throws Exception {
        ScreenTestSupport.returningUser();
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager on one thread, so that the test can wait for the client-logging worker itself
        WorkerTestSupport.setUpOnOneThread(app);
        PreferencesManager.getInstance().setClientLoggingEnabled("on");

        try (ActivityController<PaidHome> c = Robolectric.buildActivity(PaidHome.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            WorkerTestSupport.drainWork();
            assertTrue(ClientLoggingManager.getAllEventsFromPreviousSession(app, 64 * 1024).toString().contains("app.unlicensed.usage"));
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag(PlayStoreLinkDialog.class.getSimpleName()));
            assertFalse(c.get().isFinishing());
        }
    }
}
