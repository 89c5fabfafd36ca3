package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.aws.android.elite.R;
import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The debug screen's backend choice is the setting that points the app at another config server. */
@RunWith(RobolectricTestRunner.class)
public class SetBackendTest {

    @After
    public void tearDown() {
        PreferencesManager.getInstance().setConfigurationUrl(null);
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void chosenBackendBecomesTheConfigServer() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        String local = server.configUrl();
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(server));
        try (ActivityController<SetBackendActivity> c = Robolectric.buildActivity(SetBackendActivity.class).setup()) {
            SetBackendActivity screen = c.get();
            // the dev environment's URL, as edited on this screen before
            screen.preferences.edit().putBoolean(SetBackendActivity.IS_FIRST_KEY, false)
                    .putString(SetBackendActivity.DEV_URL_KEY, local).apply();
            ((Spinner) screen.findViewById(R.id.spinner_server)).setSelection(3);
            shadowOf(Looper.getMainLooper()).idle();

            shadowOf(screen).clickMenuItem(R.id.menu_save);
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(local, PreferencesManager.getInstance().getConfigurationUrl());
            assertEquals(local, AndroidCommand.getCommandConfig(screen));
            assertTrue(screen.isFinishing());
        }
    }
}
