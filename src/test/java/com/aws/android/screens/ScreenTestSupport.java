package com.aws.android.screens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.aws.android.app.api.tou.TouApi;
import com.aws.android.app.api.tou.TouResponse;
import com.aws.android.legal.LegalHelper;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.io.Http;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import localserver.WeatherDataServer;

/** What the screen tests share: the library's application, and the app pointed at the local weather data server. */
public final class ScreenTestSupport {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    private ScreenTestSupport() {
    }

    /** Starts the server and hands its config to the request manager, as the app's config download does. */
    public static WeatherDataServer startServer() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        DataManager.getInstance().getRequestManager().setCommand(new Command() {
            @Override
            public String get(String key) {
                return AndroidCommand.getValue(config, key);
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
        return server;
    }

    public static void stopServer() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** A user who has accepted the terms of this version (and seen its onboarding), with no place yet. */
    public static void termsAccepted() {
        Application app = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("tncAccepted", true)
                .putBoolean("privacyPolicyAccepted", true)
                .putString("onboardingVersionShown", WBUtils.getAppVersionName(app))
                .apply();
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
        LocationManager.getInstance().saveLocation3(place);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the answer of a background request arrived), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
