package com.aws.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.LocationPermissionActivity;
import com.aws.android.app.ui.LocationPermissionDialogFragment;
import com.aws.android.app.ui.Screen_Slider_Fragment;
import com.aws.android.app.ui.WelcomeActivity;
import com.aws.android.app.ui.location.MyLocationsActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.preferences.PreferencesActivity;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.workers.WorkerTestSupport;
import com.galrator.sdk.locationsdk.ShadowLocationServices;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app on a phone of 360 by 740 dp, walked by touch from the launcher: the terms, the location
 * prompt and its sheet, Home's action bar, its four tabs and the drawer. Each screen's controls (outside
 * its scrolled lists) lie whole on the screen, none 0 px, and each touch reaches the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
public class ScreenWalkTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServer();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        LocationManager.getInstance().setMyLocationEnabledKey(true);
        ShadowLocationServices.lastLocation = new android.location.Location("fused");
        ShadowLocationServices.lastLocation.setLatitude(47.61);
        ShadowLocationServices.lastLocation.setLongitude(-122.33);

        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, ScreenTestSupport.launcherIntent()).setup()) {
            Intent sent = next(home.get(), WelcomeActivity.class);
            home.pause().stop();
            try (ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, sent).setup()) {
                assertControlsOnScreen(c.get().getWindow().getDecorView());
                ScreenTestSupport.tap(c.get().findViewById(R.id.button_welcome_activity_i_agree));
                assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
                shadowOf(home.get()).receiveResult(sent, Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
            }
            home.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();

            sent = next(home.get(), LocationPermissionActivity.class);
            home.pause().stop();
            try (ActivityController<LocationPermissionActivity> c = Robolectric.buildActivity(LocationPermissionActivity.class, sent).setup()) {
                LocationPermissionActivity screen = c.get();
                assertControlsOnScreen(screen.getWindow().getDecorView());
                ScreenTestSupport.tap(screen.findViewById(R.id.button_location_permission_activity_next));
                // the system's permission dialog: allowed while the app is in use
                c.pause();
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
                c.resume();
                shadowOf(Looper.getMainLooper()).idle();
                DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(LocationPermissionDialogFragment.TAG);
                assertControlsOnScreen(sheet.getDialog().getWindow().getDecorView());
                ScreenTestSupport.tap(sheet.getDialog().findViewById(R.id.button_ask_later));
                ScreenTestSupport.idleUntil(screen::isFinishing);
                shadowOf(home.get()).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
            home.restart().resume();
            HomeActivity h = home.get();
            ScreenTestSupport.idleUntil(() -> "Seattle, WA".equals(((TextView) h.findViewById(R.id.location_name)).getText().toString()));
            View window = h.getWindow().getDecorView();

            // the four tabs, each turning the pager to its page
            Screen_Slider_Fragment slider = (Screen_Slider_Fragment) h.getSupportFragmentManager().findFragmentByTag("screenslider");
            View[] tabs = {slider.tabNow, slider.tabHourly, slider.tabTenDays, slider.tabMaps};
            for (int i = tabs.length - 1; i >= 0; i--) {
                ScreenTestSupport.tap(tabs[i]);
                assertEquals(i, slider.getCurrentIndex());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertControlsOnScreen(window);
            }

            // the place's name opens the saved places
            ScreenTestSupport.tap(h.findViewById(R.id.location_name));
            next(h, MyLocationsActivity.class);

            // the app icon opens the drawer, whose rows are touched as shown
            ScreenTestSupport.tap(h.findViewById(R.id.action_bar_img_app_icon));
            DrawerLayout drawer = h.findViewById(R.id.drawer_layout);
            ScreenTestSupport.slideOpen(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            assertControlsOnScreen(window);
            ListView menu = h.findViewById(R.id.navigation_drawer_expandable_list);
            View settings = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                View row = menu.getChildAt(i);
                if ("Settings".contentEquals(((TextView) row.findViewById(R.id.navigation_drawer_item_text)).getText())) {
                    settings = row;
                }
            }
            ScreenTestSupport.tap(settings);
            next(h, PreferencesActivity.class);
        }
    }

    /** The screen of the class given, among those that the activity started. */
    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // a list's row takes its click once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Intent> started = new ArrayList<>();
        for (Intent i = shadowOf(from.getApplication()).getNextStartedActivity(); i != null; i = shadowOf(from.getApplication()).getNextStartedActivity()) {
            if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
            started.add(i);
        }
        throw new AssertionError(expected.getName() + " not started: " + started);
    }

    /** Every control shown outside the scrolled parts of the window lies whole on the screen and is not 0 px. */
    private static void assertControlsOnScreen(View window) {
        List<String> faults = new ArrayList<>();
        collectFaults(window, window, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static void collectFaults(View window, View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                    || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
                faults.add(view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1]
                        + " " + view.getWidth() + "x" + view.getHeight());
            }
        }
        boolean scrolled = view instanceof AdapterView || view instanceof ScrollView || view instanceof NestedScrollView
                || view instanceof HorizontalScrollView || view instanceof RecyclerView;
        if (view instanceof ViewGroup && !scrolled) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // of a pager, the page that it shows
                if (!(view instanceof ViewPager) || group.getChildAt(i).getLeft() == view.getScrollX()) {
                    collectFaults(window, group.getChildAt(i), faults);
                }
            }
        }
    }
}
