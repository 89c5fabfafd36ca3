package com.aws.android.screens;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.aws.android.app.api.tou.TouApi;
import com.aws.android.app.api.tou.TouResponse;
import com.aws.android.legal.LegalHelper;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.cache.SPCacheManager;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import localserver.AccountServer;
import localserver.WeatherDataServer;

/** What the screen tests share: the library's application, and the app pointed at the local weather data server. */
public final class ScreenTestSupport {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    /** The library's application base, handing the location tasks on as SpriteApplication does. */
    public static class LocationsApp extends WBApplication {
        @Override
        public void processMessage(Message msg) {
            TaskType task = TaskType.fromOrdinal(msg.what);
            if (task == TaskType.LOCATION_CHANGED_TASK || task == TaskType.LOCATION_ADDED_TASK
                    || task == TaskType.LOCATION_EDITED_TASK || task == TaskType.LOCATION_REMOVED_TASK) {
                notifyLocationsUpdated(task, (Bundle) msg.obj);
            }
        }
    }

    private static final String[] ACCOUNT_KEYS = {"LocationPostRequest", "LocationGetRequest", "LocationDeleteRequest"};
    private static AccountServer accountServer;

    private ScreenTestSupport() {
    }

    /** Starts the server and hands its config to the request manager, as the app's config download does; the answers of earlier servers are dropped. */
    public static WeatherDataServer startServer() throws Exception {
        return startServer(null);
    }

    /** As startServer(), the keys that the server's config lacks read from the stored command. */
    private static WeatherDataServer startServer(Command stored) throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        DataManager.getInstance().getRequestManager().setCommand(new Command() {
            @Override
            public String get(String key) {
                String value = AndroidCommand.getValue(config, key);
                return value != null || stored == null ? value : stored.get(key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
        DataManager.getInstance().getRequestManager().getCache().clear();
        return server;
    }

    public static void stopServer() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /**
     * The start of the screens that keep places: the app's cache and data provider, the server (its
     * config over the stored one), the account server that saves the places,
     * Rx on the calling thread.
     */
    public static WeatherDataServer startServerWithAccounts() throws Exception {
        SPCacheManager.getInstance().init(ApplicationProvider.getApplicationContext()); // as SpriteApplication does
        WeatherDataServer server = startServer(new SpriteCommand());
        accountServer = new AccountServer();
        String accounts = "http://localhost:" + accountServer.start(0) + "/em/locations";
        for (String key : ACCOUNT_KEYS) {
            PreferencesManager.getInstance().putString(key, accounts);
        }
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        return server;
    }

    public static void stopServerWithAccounts() {
        accountServer.stop();
        for (String key : ACCOUNT_KEYS) {
            PreferencesManager.getInstance().putString(key, null);
        }
        stopServer();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Annapolis MD, saved and made the current place (the chosen location of the screens). */
    public static Location annapolis() {
        Location place = new Location();
        place.setCity("Annapolis");
        place.setState("MD");
        place.setCountry("US");
        place.setUs(true);
        place.setCenter(38.97, -76.49);
        place = LocationManager.getInstance().saveLocation(place);
        LocationManager.getInstance().saveCurrentLocationId(place.getId());
        shadowOf(Looper.getMainLooper()).idle();
        return place;
    }

    /** A user who has accepted the terms of this version (and seen its onboarding), with no place yet. */
    public static void termsAccepted() {
        Application app = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("tncAccepted", true)
                .putBoolean("privacyPolicyAccepted", true)
                .putString("onboardingVersionShown", WBUtils.getAppVersionName(app))
                .apply();
        TouApi.getInstance().service = null; // built for this test's server (it keeps the first base URL)
        TouResponse terms = LegalHelper.processTouResponse(app, TouApi.getInstance().getTermsOfUse().blockingFirst());
        PreferencesManager.getInstance().setAcceptedTouVersion(terms.getTouVersion());
        PreferencesManager.getInstance().setAcceptedPrivacyPolicyVersion(terms.getPrivacyPolicyVersion());
    }

    /** A returning user of the app (terms of this version accepted, location allowed) with one saved place, Germantown MD. */
    public static void returningUser() {
        Application app = ApplicationProvider.getApplicationContext();
        termsAccepted();
        Location place = new Location();
        place.setCity("Germantown");
        place.setState("MD");
        place.setCountry("US");
        place.setUs(true);
        place.setCenter(39.17, -77.27);
        LocationManager.getInstance().saveLocation(place);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's intent for the app, naming the activity that the manifest gives it. */
    public static Intent launcherIntent() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return launch.setClassName(app, app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
    }

    /** Runs the frames of the drawer's slide until it is open, at most 100 of them. */
    public static void slideOpen(DrawerLayout drawer) {
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // a frame of the drawer's slide
        }
    }

    /** Runs the main looper until the condition holds (the answer of a background request arrived), at most 30 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A latitude near the pole that is in its winter half of the year, where the server's lows stay
     * below freezing (its model thaws 78N from June to August).
     */
    public static double freezingLatitude() {
        int month = LocalDate.now(ZoneOffset.UTC).getMonthValue();
        return month >= 4 && month <= 10 ? -85.0 : 85.0;
    }

    /**
     * Each image control, as drawn (the test draws in the NATIVE graphics mode), shows an image of a
     * solid colour at its middle that no other of the controls shows, and another colour pressed.
     */
    public static void assertControlsShowApart(ImageView... controls) {
        Set<Integer> shown = new HashSet<>();
        for (ImageView control : controls) {
            String name = control.getResources().getResourceEntryName(control.getId());
            assertNotNull(name, control.getDrawable());
            int colour = middle(control);
            assertTrue(name, Color.alpha(colour) == 255 && shown.add(colour));
            control.setPressed(true);
            assertNotEquals(colour, middle(control));
            control.setPressed(false);
        }
    }

    /**
     * A user's touch at the middle of the view as it lies on the screen: down and up go to the
     * window's root, which hands them to whatever view lies there. That middle must be on the screen.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("on screen", view.isShown() && view.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int middle(ImageView control) {
        Bitmap drawn = Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888);
        control.draw(new Canvas(drawn));
        return drawn.getPixel(control.getWidth() / 2, control.getHeight() / 2);
    }
}
