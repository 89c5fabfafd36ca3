package com.aws.android.rnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.mapbox.RNMapboxConfigModule;
import com.aws.android.module.WeatherBugAdModule;
import com.aws.android.permission.PermissionActivity;
import com.aws.android.permission.RNPermissionsModule;
import com.aws.android.preferences.RNUserPreferenceModule;
import com.aws.android.preferences.UserPreferenceActivity;
import com.aws.android.react.WBRNLocationChangeEventPublisher;
import com.facebook.react.ReactRootView;
import com.rn.android.preferences.RNPreferencesModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.WeatherDataServer;

/**
 * The app's React Native modules, each reached by its JavaScript name in the app's React context and called as the
 * JavaScript side calls it, with its screen in front: ads, user preference, permissions, Mapbox config, preferences
 * store, location-change publisher (card order and navigation: NowScreenTest; client logging: ClientLoggingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    /** The app's React context (its modules made from the packages that SpriteApplication lists), with the activity in front. */
    private ReactContext react(Activity front) {
        ReactInstanceManager host = ((SpriteApplication) app).getReactNativeHost().getReactInstanceManager();
        ReactContext react = host.getCurrentReactContext() != null ? host.getCurrentReactContext() : host.createReactContext();
        react.onHostResume(front);
        return react;
    }

    /** The module that the JavaScript side reaches by that name. */
    @SuppressWarnings("unchecked")
    private <T> T module(String name, Activity front) {
        return (T) react(front).getNativeModule(name);
    }

    /** What a promise of the JavaScript side was settled with: the value, or the failure's message. */
    private static final class Settled implements Promise {
        Object value;
        String failure;

        public void resolve(Object v) {
            value = v;
        }

        public void reject(String code, String message) {
            failure = message;
        }

        public void reject(String code, Throwable t) {
            failure = t.getMessage();
        }

        public void reject(String code, String message, Throwable t) {
            failure = message;
        }

        public void reject(Throwable t) {
            failure = t.getMessage();
        }

        public void reject(String message) {
            failure = message;
        }
    }

    /** The user's one saved place, Germantown MD. */
    private static void savePlace() {
        Location place = new Location();
        place.setCity("Germantown");
        place.setState("MD");
        place.setCountry("US");
        place.setCenter(39.17, -77.27);
        LocationManager.getInstance().saveLocation(place);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Event> refreshes() {
        List<Event> seen = new ArrayList<>();
        EventReceiver receiver = e -> {
            if (e instanceof DataRefreshEvent) {
                seen.add(e);
            }
        };
        EventGenerator.getInstance().addReceiver(receiver);
        return seen;
    }

    @Test
    public void theAdModuleAnswersThePlacementsSlotFromTheAdConfig() {
        WeatherBugAdModule ads = module("WeatherBugAdModule", Robolectric.buildActivity(Activity.class).setup().get());
        Settled found = new Settled();
        ads.getSlotId(JavaOnlyMap.from(java.util.Map.of("placementId", "home_banner", "adProvider", "AppNexus")), found);
        assertTrue(String.valueOf(found.value), String.valueOf(found.value).contains("home-320x50"));

        Settled unknown = new Settled();
        ads.getSlotId(JavaOnlyMap.from(java.util.Map.of("placementId", "nowhere", "adProvider", "AppNexus")), unknown);
        assertEquals("SlotId Not Found", unknown.failure);
    }

    @Test
    public void aSlotLookupBeforeTheAdConfigIsLoadedIsRefused() {
        WeatherBugAdModule ads = module("WeatherBugAdModule", Robolectric.buildActivity(Activity.class).setup().get());
        WeatherBugAdManager manager = WeatherBugAdManager.getInstance(app);
        AdConfig loaded = manager.getAdConfig();
        manager.adConfig = null;
        try {
            Settled early = new Settled();
            ads.getSlotId(JavaOnlyMap.from(java.util.Map.of("placementId", "home_banner", "adProvider", "AppNexus")), early);
            // the script's await settles, as a refusal
            assertNull(early.value);
            assertEquals("Ad Config Not Loaded", early.failure);
        } finally {
            manager.adConfig = loaded;
        }
    }

    @Test
    public void aUnitChosenOnTheSettingsScreenIsKeptShownAndRefreshesTheData() throws Exception {
        savePlace();
        List<Event> seen = refreshes();
        try (ActivityController<UserPreferenceActivity> c = Robolectric.buildActivity(UserPreferenceActivity.class).setup()) {
            ReactRootView root = c.get().findViewById(R.id.reactRootView);
            this.<RNUserPreferenceModule>module("UserPreferenceController", c.get()).setTemperatureUnit("Celsius");
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Celsius", com.aws.android.lib.manager.prefs.PreferencesManager.getInstance().getTemperatureUnit());
            assertEquals("Celsius", root.getAppProperties().getString("temperatureUnit"));
            // leaving the screen refreshes the data in the new unit
            c.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertFalse(seen.isEmpty());
        }
    }

    @Test
    public void askingForLocationOpensTheAppsPermissionSettings() {
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        try (ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup()) {
            this.<RNPermissionsModule>module("WBPermissionController", c.get()).requestLocationPermission();

            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
            assertEquals(app.getPackageName(), next.getData().getSchemeSpecificPart());
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void theMapTokenOfTheConfigIsHandedToTheMaps() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        try {
            // the app reads its downloaded config
            new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), app);
        } finally {
            WeatherDataServer.stop();
        }
        Object token = this.<RNMapboxConfigModule>module("MapboxConfigManager", Robolectric.buildActivity(Activity.class).setup().get())
                .getConstants().get("accessToken");
        assertEquals("pk.localserver", token);
    }

    @Test
    public void aValueTheJavaScriptSideKeepsIsReadBackAndAnnounced() {
        ReactContext react = react(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object[]> emitted = new ArrayList<>();
        react.addJSCallListener((module, method, args) -> emitted.add(args));
        RNPreferencesModule preferences = (RNPreferencesModule) react.getNativeModule("RNPreferencesModule");

        preferences.putString("cardOrder", "OBSERVATIONS,UV", new Settled());
        shadowOf(Looper.getMainLooper()).idle();
        Settled read = new Settled();
        preferences.getString("cardOrder", read);

        assertEquals("OBSERVATIONS,UV", read.value);
        assertEquals("onPreferenceChanged", emitted.get(0)[0]);
        assertEquals("OBSERVATIONS,UV", ((ReadableMap) emitted.get(0)[1]).getString("cardOrder"));
    }

    @Test
    public void aNumberTheJavaScriptSideKeepsTogetherIsReadBackAsThatNumber() {
        RNPreferencesModule preferences = this.<RNPreferencesModule>module("RNPreferencesModule", Robolectric.buildActivity(Activity.class).setup().get());

        preferences.putAll("{\"launchCount\":3}", new Settled());
        shadowOf(Looper.getMainLooper()).idle();
        Settled read = new Settled();
        preferences.getInt("launchCount", read);

        assertEquals(3, read.value);
    }

    @Test
    public void theChosenPlaceIsPublishedToTheJavaScriptSide() {
        savePlace();
        ReactContext react = react(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object[]> emitted = new ArrayList<>();
        react.addJSCallListener((module, method, args) -> emitted.add(args));

        Settled published = new Settled();
        ((WBRNLocationChangeEventPublisher) react.getNativeModule("WBRNLocationChangeEventPublisher")).publishSelectedLocation(published);

        assertEquals(null, published.failure);
        assertEquals(1, emitted.size());
        assertEquals("onSelectedLocationChanged", emitted.get(0)[0]);
        ReadableMap sent = (ReadableMap) emitted.get(0)[1];
        assertEquals(39.17, sent.getDouble("latitude"), 1e-9);
        assertEquals("Germantown", sent.getString("cityName"));
    }
}
