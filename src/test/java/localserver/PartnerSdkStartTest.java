package localserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.pas.PASManager;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.io.Http;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The partner SDKs that the application starts, switched by the config's feature flags (Kochava, Tutela). */
@RunWith(RobolectricTestRunner.class)
public class PartnerSdkStartTest {

    private SpriteApplication app;
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        app = (SpriteApplication) RuntimeEnvironment.getApplication();
        config = new JSONObject(Http.getAsString(WeatherDataServer.start(0).configUrl()));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** Applies the config with these flags, as the config download does, and runs the events it raises. */
    private void applyConfig(String... keyValues) throws Exception {
        JSONArray keys = config.getJSONObject("keys").getJSONArray("s");
        for (int i = 0; i < keyValues.length; i += 2) {
            keys.put(new JSONObject().put(keyValues[i], keyValues[i + 1]));
        }
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(config, app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String register() throws Exception {
        synchronized (AppShellEndpoints.class) {
            AppShellEndpoints.registrations.clear();
        }
        PASManager.INSTANCE.registerAppInstance("push-1", true);
        for (int i = 0; i < 200; i++) {
            synchronized (AppShellEndpoints.class) {
                if (!AppShellEndpoints.registrations.isEmpty()) return AppShellEndpoints.registrations.get(0);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no registration");
    }

    @Test
    public void kochavaSwitchedOnByTheConfigGivesTheInstallRegistrationItsDeviceId() throws Exception {
        applyConfig();
        assertFalse(register().contains("\"kochava\""));

        applyConfig("FF_ENABLE_KOCHAVA", "on", "KOCHAVA_GUID_FREE", "kowb-guid-1");
        app.initKochava(); // as the next start does
        String registration = register();
        assertTrue(registration, registration.matches("(?s).*\"id\":\"KA[0-9a-f]{32}\",\"name\":\"kochava\".*"));
    }

    @Test
    public void tutelaStartsWithThePrivacyPolicyAcceptedAndStopsWhenTheConfigTurnsItOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacyPolicyAccepted", true).commit();
        ShadowLog.clear();

        applyConfig("FF_ENABLE_TUTELA", "on");
        // the measurement service is asked to start; its key service answers (here: never confirmed)
        assertTrue(logged("Tutela SDK not successfully initialized."));

        applyConfig("FF_ENABLE_TUTELA", "off");
        assertTrue(logged("stoppedTutelaService"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }
}
