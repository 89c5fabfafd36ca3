package com.aws.android.lib.manager.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.aws.android.lib.R;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.util.WBUtils;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings as the config writes them and the screens read them, units and the legal gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PreferencesManagerTest.App.class)
public class PreferencesManagerTest {

    /** The application's base; the settings' change events need no handling here. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message msg) {
        }
    }

    private Context context;
    private final PreferencesManager pm = PreferencesManager.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void country(String iso) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso(iso);
    }

    @Test
    public void theConfigsUrlsAndKeysAreReadWhereTheAppLooksForThem() throws Exception {
        JSONObject config = new JSONObject("{\"urls\":{\"s\":[{\"BaseURLHistorical\":\"http://localhost:8765/obs\"}]},"
                + "\"keys\":{\"s\":[{\"FF_BRANDWRAP\":\"on\"},{\"SET_NOW_TAB_INTERVAL_MIN\":\"45\"},"
                + "{\"FF_KOCHAVA_TESTING_ENABLED\":\"on\"},{\"KOCHAVA_GUID_FREE_TESTING\":\"kofree-test\"}]}}");
        DataManager.getManager().getRequestManager().setCommand(new SpriteCommand(config, context));

        // the backend setting builds the URLs; keys the config lacks fall back to the default host
        assertEquals("http://localhost:8765/obs", Path.getBaseURL("BaseURLHistorical"));
        assertEquals("http://localhost:8765/obs/", Path.getBaseURLRetrofit("BaseURLHistorical"));
        assertEquals(Path.getDefaultBaseURL("BaseURLNotInAnyConfig"), Path.getBaseURL("BaseURLNotInAnyConfig"));

        assertTrue(pm.isBrandwrapsEnabled());
        assertEquals(45, pm.getSetNowTabInterval());
        assertTrue(pm.isKochavaTestingEnabled());
        assertEquals("kofree-test", pm.getKochavaAndroidTestGuid());
    }

    @Test
    public void unitsDefaultByCountryAndConvertBetweenStoredAndShownNames() {
        country("de");
        assertEquals(context.getString(R.string.temperature_unit_celsius), pm.getTemperatureUnit());
        assertEquals(context.getString(R.string.wind_units_kph), pm.getWindUnit());
        assertEquals(context.getString(R.string.distance_unit_kilometers), pm.getDistanceUnit());

        country("us");
        assertEquals(context.getString(R.string.temperature_unit_fahrenheit), pm.getDefaultTemperatureUnit());
        assertEquals(context.getString(R.string.wind_units_mph), pm.getDefaultWindUnit());

        String mph = context.getString(R.string.wind_units_mph);
        assertEquals("m/h", pm.toStoredWindUnit(mph));
        assertEquals(mph, pm.toDisplayWindUnit(pm.toStoredWindUnit(mph)));
        assertEquals("mb", pm.toStoredPressureUnit(context.getString(R.string.pressure_unit_millibars)));

        // a chosen unit wins over the country's and is what values are shown in
        pm.setTemperatureUnit(context.getString(R.string.temperature_unit_celsius));
        assertEquals("100" + context.getString(R.string.degree_symbol), WBUtils.formatTemperature(212, false));
        pm.setDistanceUnitPreference(context.getString(R.string.distance_unit_miles));
        assertEquals(10.0, WBUtils.milesToKilometers(10), 1e-9);
    }

    @Test
    public void theAppIsAuthorizedOnlyWhileTheAcceptedTermsAreTheCurrentOnes() {
        assertFalse(pm.isConsentFlowComplete());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("tncAccepted", true).putBoolean("privacyPolicyAccepted", true).apply();
        pm.setApplicableTouVersion("3");
        pm.setApplicablePrivacyPolicyVersion("5");
        pm.setAcceptedTouVersion("3");
        pm.setAcceptedPrivacyPolicyVersion("5");
        assertTrue(pm.isTncAccepted());
        assertTrue(pm.isDataPrivacyAccepted());
        assertFalse(pm.isTouUpdateRequired());
        assertTrue(pm.isConsentFlowComplete());

        // new terms that are to be shown must be accepted again
        pm.setApplicableTouVersion("4");
        pm.setShouldDisplayTou(true);
        assertTrue(pm.isTouUpdateRequired());
        assertFalse(pm.isConsentFlowComplete());

        pm.setEol(true);
        assertTrue(pm.isEol());
    }

    @Test
    public void theServersAdConfigurationCanSwitchEveryAdOff() {
        // none fetched yet: ads stay as the app type and the user's ad-free state allow
        assertFalse(pm.isAdsDisabled());
        pm.setAdConfigJson("{\"result\":{\"adsConfig\":{\"adsEnabled\":false}}}");
        assertTrue(pm.isAdsDisabled());
        pm.setAdConfigJson("{\"result\":{\"adsConfig\":{\"adsEnabled\":true,\"bidTimeoutMS\":1000}}}");
        assertFalse(pm.isAdsDisabled());
    }
}
