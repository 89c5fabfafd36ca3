/*
 * Converts app settings into Bundles for the React Native screen: standard URL parameters, ad
 * publisher values, auth values and numeric unit codes. Each method builds a fresh map, fills it
 * from UrlUtils, TaboolaManager or PreferencesManager, and copies it into a new Bundle. Nothing is
 * kept between calls. RNNowParam calls each of these methods while building its parameter bundle.
 */
package com.aws.android.app.rnNow;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.elite.R;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class RNNowParamHelper {

    /*
     * get std parameters needed for replace in RN
     */
    public static Bundle getStdParameters(Context context) {

        HashMap<String, String> urlMap = new HashMap<>();
        // Whatever entries UrlUtils.addStandardParameters inserts are copied unchanged as string
        // values.
        UrlUtils.addStandardParameters(urlMap);
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /*
     * get taboola params needed for replace in RN
     */
    public static Bundle getTaboolaParameters(Context context) {
        Map<String, String> urlMap = new HashMap<>();
        // With a null context the map stays empty, and an empty Bundle is returned instead of an
        // exception being thrown.
        if (context != null) {
            urlMap.put("publisher", (new TaboolaManager(context)).getPublisherId());
            urlMap.put("pageUrl", context.getResources().getString(R.string.taboola_page_url));
        }
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /*
     * get url secret
     */
    public static String getSecret() {
        // A fresh auth map is filled on each call and only its secretKey entry is returned.
        // HashMap.get gives null if that key was not added.
        HashMap<String, String> urlMap = new HashMap<>();
        UrlUtils.addAuthParameters(urlMap);
        return urlMap.get("secretKey");
    }

    /*
     * get auth id
     */
    public static String getAuthId() {
        // Same approach as getSecret, but returns the authid entry.
        HashMap<String, String> urlMap = new HashMap<>();
        UrlUtils.addAuthParameters(urlMap);
        return urlMap.get("authid");
    }

    /*
     * get units params
     */
    public static Bundle getUnitParameters(Context context) {
        // Each preference string is compared, ignoring case, with a localized resource string and
        // turned into a small integer code. The value assigned before each if is always
        // overwritten by one of its branches. The preference getters must not return null, because
        // equalsIgnoreCase is called on their results.
        Map<String, Integer> unitsMap = new HashMap<>();

        // Default is mile for distance
        int distanceUnit = 1;   // Miles
        String distunit = PreferencesManager.getInstance().getDistanceUnit();
        //  if distance unit is equal to miles,set distanceUnit = 1 else distanceUnit = 2 - km
        if (distunit.equalsIgnoreCase(context.getString(R.string.distance_unit_miles))) {
            distanceUnit = 1;   // Miles
        } else {
            // Any distance unit that does not match the miles string, including an empty one, maps
            // to 2.
            distanceUnit = 2;   // km
        }

        int pressureUnit = 2;   // Millibars
        String pressunit = PreferencesManager.getInstance().getPressureUnit();
        if (pressunit.equalsIgnoreCase(context.getString(R.string.pressure_unit_inches))) {
            pressureUnit = 1;   // inchesHg
        } else {
            pressureUnit = 2;   // millibars
        }

        int speedUnit = 1;  // mph
        int windUnit = 1;  // mph
        String tmpWindunit = PreferencesManager.getInstance().getWindUnit();
        // Example: a wind preference that matches wind_units_knots in any letter case gives
        // speedUnit = windUnit = 3, and an unrecognized value gives 4. The speed and wind codes
        // are always set to the same number.
        if (tmpWindunit.equalsIgnoreCase(context.getString(R.string.wind_units_mph))) {
            speedUnit = 1;
            windUnit = 1;   // mph
        } else if (tmpWindunit.equalsIgnoreCase(context.getString(R.string.wind_units_kph))) {
            speedUnit = 2;
            windUnit = 2;   // kph
        } else if (tmpWindunit.equalsIgnoreCase(context.getString(R.string.wind_units_knots))) {
            speedUnit = 3;
            windUnit = 3;   // kts
        } else {
            speedUnit = 4;
            windUnit = 4;   // other
        }

        int temperatureUnit = 1;   // fahrenheit
        String tempUnit = PreferencesManager.getInstance().getTemperatureUnit();
        if (tempUnit.equalsIgnoreCase(context.getString(R.string.temperature_unit_fahrenheit))) {
            temperatureUnit = 1;   // fahrenheit
        } else {
            temperatureUnit = 2;   // celsius
        }
        int precipUnit = 1; // Inches
        String tmpRainunit = PreferencesManager.getInstance().getRainUnit();
        // Inches map to 1, millimeters to 2, and anything else to 3.
        if (tmpRainunit.equalsIgnoreCase(context.getString(R.string.rain_unit_inches))) {
            precipUnit = 1;   // inches
        } else if (tmpRainunit.equalsIgnoreCase(context.getString(R.string.rain_unit_millimeters))) {
            precipUnit = 2;   // millimeters
        } else {
            precipUnit = 3;   // other
        }

        // These key names match the ones hasParamsChanged reads. If one were renamed, that method
        // would read 0 on both sides and stop noticing changes to that unit.
        unitsMap.put("distanceUnit", distanceUnit);
        unitsMap.put("pressureUnit", pressureUnit);
        unitsMap.put("speedUnit", speedUnit);
        unitsMap.put("windUnit", windUnit);
        unitsMap.put("temperatureUnit", temperatureUnit);
        unitsMap.put("precipitationUnit", precipUnit);

        Bundle data = new Bundle();
        for (Map.Entry<String, Integer> entry : unitsMap.entrySet()) {
            data.putInt(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /*
     * get auth params
     */
    public static Bundle getAuthParameters() {
        // Copies every entry of the same auth map that getSecret and getAuthId each read a single
        // entry from.
        HashMap<String, String> authMap = new HashMap<>();
        UrlUtils.addAuthParameters(authMap);
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : authMap.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        return data;
    }
}
