/*
 * Reads the ad state and the temperature, wind and pressure settings on each call and encodes each
 * as a short code in a query string with fixed key order.
 */
package com.aws.android.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.ad.AdManager;
import com.aws.android.elite.R;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public class WebViewUtils {

    /**
     * Helper method to form query string for chart and forecast URLs.
     *
     * @return query params string with the ads, temperature, wind and pressure settings
     */
    @NonNull
    public static String buildWebViewQuery(@NonNull Context context) {
        PreferencesManager preferences = PreferencesManager.getInstance();

        // Settings params.
        String adsParam = AdManager.areAdsEnabled(context) ? "ma1" : "ma";
        // Each check falls back to the other code whenever the preference differs from the matched
        // string. For example, any temperature unit other than Fahrenheit gives "m". These equals
        // comparisons are case-sensitive, unlike the wind checks below.
        String tempParam = preferences.getTemperatureUnit().equals(
                context.getString(R.string.temperature_unit_fahrenheit)) ? "i" : "m";
        String pressureParam = preferences.getPressureUnit().equals(context.getString(R.string.pressure_unit_inches)) ?
                "in" : "mb";
        //Wind units
        String windParam = "";
        String windPrefs = preferences.getWindUnit();
        // A null, empty or unrecognized wind unit leaves w empty, producing "...&w=&p=...". Wind
        // matching ignores case.
        if (!TextUtils.isEmpty(windPrefs)) {
            if (windPrefs.equalsIgnoreCase(context.getString(R.string.wind_units_mph))) {
                windParam = "mh";
            } else if (windPrefs.equalsIgnoreCase(context.getString(R.string.wind_units_kph))) {
                windParam = "kmh";
            } else if (windPrefs.equalsIgnoreCase(context.getString(R.string.wind_units_mps))) {
                windParam = "ms";
            } else if (windPrefs.equalsIgnoreCase(context.getString(R.string.wind_units_knots))) {
                windParam = "kn";
            }
        }

        // With ads enabled, Fahrenheit, mph and inches, the result is "s=ma1&u=i&w=mh&p=in". No
        // leading "?" or "&" is added.
        return "s=" + adsParam + "&u=" + tempParam + "&w=" + windParam + "&p=" + pressureParam;
    }

}
