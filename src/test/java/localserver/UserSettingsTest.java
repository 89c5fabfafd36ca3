package localserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.aws.android.app.UserPreferenceManager;
import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.elite.R;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import retrofit2.Response;

/**
 * Settings: the units chosen in the settings reach the user settings service in its own unit
 * names, and an opt-out posted through CustomSettingsAPI is what the service answers afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSettingsTest {

    private Application app;

    @Before
    public void pointAppAtServer() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AndroidContext.setApplicationContext(app);
        String config;
        try (InputStream in = new URL(server.configUrl()).openStream()) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(new JSONObject(config), app));
        CustomSettingsAPI.getInstance().service = null;
        AppShellEndpoints.userSettings.clear();
        AppShellEndpoints.optOuts.clear();
    }

    @After
    public void stopServer() {
        WeatherDataServer.stop();
    }

    @Test
    public void chosenUnitsReachTheServiceInItsUnitNames() throws Exception {
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setTemperatureUnit(app.getString(R.string.temperature_unit_celsius));
        pm.setWindUnit(app.getString(R.string.wind_units_kph));

        new UserPreferenceManager(app).postUserPreference(true);
        String instanceId = EntityManager.getInstanceId(app);
        for (int i = 0; i < 50 && !AppShellEndpoints.userSettings.containsKey(instanceId); i++) {
            Thread.sleep(100);
        }
        String sent = AppShellEndpoints.userSettings.get(instanceId);
        assertNotNull("the settings were posted for this install", sent);
        assertTrue(sent, sent.contains("\"TemperatureUnit\":\"C\""));
        assertTrue(sent, sent.contains("\"SpeedUnit\":\"kph\""));
        assertTrue(sent, sent.contains("\"DirectionUnit\":\"deg\""));

        for (int i = 0; i < 50 && !PreferenceManager.getDefaultSharedPreferences(app).contains("userSettingsUploaded"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("userSettingsUploaded", false));
    }

    @Test
    public void optOutIsKeptByTheService() throws Exception {
        CustomSettingsRequest optOut = new CustomSettingsRequest();
        optOut.setOptedOut(true);
        String path = Path.getRelativePath("CustomSettingsPath");
        Response<CustomSettingsResponse> posted = CustomSettingsAPI.getInstance()
                .postCustomSettings("token", path, "install-1", "ccpa", optOut).execute();
        assertTrue(posted.isSuccessful());

        Response<CustomSettingsResponse> read = CustomSettingsAPI.getInstance()
                .getCustomSettings("token", path, "install-1", "ccpa").execute();
        assertTrue(read.isSuccessful());
        assertTrue("the service answers the stored opt-out", read.body().result.ccpa.optedOut);

        Response<CustomSettingsResponse> other = CustomSettingsAPI.getInstance()
                .getCustomSettings("token", path, "install-2", "ccpa").execute();
        assertTrue("another install has not opted out", !other.body().result.ccpa.optedOut);
    }
}
