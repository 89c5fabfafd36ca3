/*
 * Static helpers that turn weather values into numbers or strings in the units the user picked, by
 * comparing each unit string stored in PreferencesManager with a resource string. Temperatures
 * arrive in Fahrenheit, wind in mph, distance in miles and rain in inches, and each is converted
 * only when the chosen unit differs. A NaN value becomes a dash placeholder, and so does a
 * temperature or degree value below -150. The class also reads the locale through UrlUtils,
 * matches country names and codes ignoring case, and decides whether the user is in the United
 * States from preferences or location. Most methods read the application Context from
 * AndroidContext, so it must be set before they are called.
 */
package com.aws.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.UrlUtils;

import java.util.Locale;

public class WBUtils {

    public final static String TAG = "WBUtils";

    /**
     * Expects mph and matches the stored wind unit exactly against three resource strings; any
     * other unit only rounds the input. Example: 10 mph in kph is 10 / 0.62137 ≈ 16.09, giving 16;
     * in knots it is 10 × 0.868976 ≈ 8.69, giving 9.
     */
    public static int convertWindSpeed(double windSpeed) {
        Resources resources = AndroidContext.getContext().getResources();
        String windSpeedUnits = PreferencesManager.getInstance().getWindUnit();
        if (windSpeedUnits.equals(resources.getString(R.string.wind_units_kph))) {
            windSpeed /= 0.62137;
        } else if (windSpeedUnits.equals(resources.getString(R.string.wind_units_knots))) {
            windSpeed *= 0.868976241900648;
        } else if (windSpeedUnits.equals(resources.getString(R.string.wind_units_mps))) {
            windSpeed *= 0.44704;
        }

        return (int) Math.round(windSpeed);
    }

    public static String formatDegrees(double dp) {
        String toReturn;
        // Values below -150 are treated as missing, as in formatTemperature. Example: 72.6 gives
        // "73" followed by the degree_symbol string.
        if (Double.isNaN(dp) || dp < -150) {
            toReturn = "--";
        } else {
            toReturn = Math.round(dp) + AndroidContext.getContext().getString(
                    R.string.degree_symbol);
        }
        return toReturn;
    }

    public static String formatHumidity(double dp) {
        String toReturn;
        if (Double.isNaN(dp)) {
            toReturn = "--%";
        } else {
            toReturn = Math.round(dp) + "%";
        }
        return toReturn;
    }

    /**
     * NaN keeps a space before the unit, while the other branches append getFormattedPressureUnit
     * directly.
     */
    public static String formatPressure(double dp) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        String pres;
        if (Double.isNaN(dp)) {
            return "-- " + prefs.getFormattedPressureUnit();
        } else if (prefs.getPressureUnit().equalsIgnoreCase(
                AndroidContext.getContext().getString(
                        R.string.pressure_unit_millibars))) {
            // Example: 30.00 × 33.8637526 ≈ 1015.9, shown as "1016". Other units print the raw
            // double unrounded, e.g. "30.0".
            pres = Math.round(dp * 33.8637526) + "";
        } else {
            pres = dp + "";
        }

        return pres + prefs.getFormattedPressureUnit();
    }

    public static String formatTemperature(double dp, boolean appendUnit) {
        String toReturn;

        if (Double.isNaN(dp) || dp < -150) {
            toReturn = "--";
        } else {
            String dpUnit = PreferencesManager.getInstance().getFormattedTemperatureUnit();
            // fahrenheitToCelsius converts only when the chosen unit is Celsius. Example: 50 gives
            // 10 in Celsius and stays 50 otherwise.
            long rounded = Math.round(fahrenheitToCelsius(dp));
            // appendUnit picks the formatted temperature unit; otherwise only the degree_symbol
            // string follows the number.
            toReturn = rounded + (appendUnit ? dpUnit : AndroidContext.getContext()
                    .getString(R.string.degree_symbol));
        }
        return toReturn;
    }

    public static String formatWindSpeed(int ws, boolean appendUnit) {
        String windSpeedUnits = PreferencesManager.getInstance().getWindUnit();
        // Input is in mph, so mph is the one unit that skips conversion; this match ignores case,
        // while convertWindSpeed matches exactly.
        if (!windSpeedUnits.equalsIgnoreCase(AndroidContext.getContext().getString(
                R.string.wind_units_mph))) {
            ws = convertWindSpeed(ws);
        }

        // The appended unit is the raw preference string, separated by one space.
        return appendUnit ? ws + " " + windSpeedUnits : String.valueOf(ws);
    }

    @NonNull
    public static String getAppVersionName(@NonNull Context context)
    {
        // Returned only when the package lookup throws NameNotFoundException.
        String appVersion = "1.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (null != info) {
                appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public static String getCountryCode() {
        return UrlUtils.getLocale (AndroidContext.getContext ()).getCountry ();
    }

    /**
     * Retrieve 2 digit language code
     *
     * @return 2 digit language code
     */
    public static String getLanguageCode() {
        return UrlUtils.getLocale(AndroidContext.getContext()).getLanguage();
    }

    /**
     * The result is the lowercased language-country pair only when both parts are non-empty and
     * the language equals the locale_language resource exactly; otherwise it stays "en-us".
     * Example: a German locale for Germany, with the resource set to "de", gives "de-de".
     */
    public static String getLocaleTag() {
        String localeTag = "en-us";
        Context context = AndroidContext.getContext();
        Locale locale = UrlUtils.getLocale (context);
        String language = locale.getLanguage ();
        String country = locale.getCountry ();
        if (!TextUtils.isEmpty(language.toLowerCase()) && !TextUtils.isEmpty (country.toLowerCase ()) && language.equals (context.getResources ().getString (R.string.locale_language))) {
            localeTag = language.toLowerCase() + "-" + country.toLowerCase();
        }
        return localeTag;//"en-us" is the default value
    }

    /**
     * Converts whenever the distance unit is anything other than miles. Example: 5 miles gives 5 ×
     * 1.60934 = 8.0467.
     */
    public static double milesToKilometers(double miles) {
        return !PreferencesManager.getInstance().getDistanceUnit()
                .equalsIgnoreCase(
                        AndroidContext.getContext().getString(
                                R.string.distance_unit_miles)) ? miles * 1.60934 : miles;
    }

    public static double celsiusToFahrenheit(double celcius) {
        // Example: 100 gives 100 × 9 / 5 + 32 = 212.
        return celcius * 9d / 5d + 32d;
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        // Returns the input unchanged unless the temperature unit is Celsius. Example: 212 gives
        // (212 - 32) × 5 / 9 = 100.
        return PreferencesManager.getInstance().getTemperatureUnit()
                .equalsIgnoreCase(
                        AndroidContext.getContext().getString(
                                R.string.temperature_unit_celsius)) ? (fahrenheit - 32d) * 5d / 9d
                : fahrenheit;
    }

    /**
     * This method hides the keyboard.
     */
    public static void hideKeyboard(Activity mactivity, EditText editText) {

        // Does nothing for a null or finishing activity or a null field, so it can be called
        // during teardown.
        if (mactivity != null && !mactivity.isFinishing() && editText != null) {
            InputMethodManager imm = (InputMethodManager) mactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Detects Canada Entity.
     *
     * @param country Country Text
     * @return true if country is for Canada; otherwise false
     */
    public static boolean isCanada(@NonNull final String country) {
        boolean isCanada = false;
        if ((TextUtils.isEmpty(country))) {
            return isCanada;
        }

        // Matches the country name or its two- or three-letter code, ignoring case.
        if (country.equalsIgnoreCase("Canada") || country.equalsIgnoreCase("CA") || country.equalsIgnoreCase("CAN")) {
            isCanada = true;
        }
        return isCanada;
    }

    /**
     * Checks if user is in a European Country.
     *
     * @param country Country Text
     * @return true if country is in a European Region
     */
    public static boolean isEuropeanCountry(@NonNull final String country) {

        boolean isEuropeanCountry = false;
        if (TextUtils.isEmpty(country)) {
            return isEuropeanCountry;
        }

        // Each listed country is matched by name or code, ignoring case; anything else, including
        // other European countries, returns false.
        if (country.equalsIgnoreCase("Germany") || country.equalsIgnoreCase("DE") || country.equalsIgnoreCase("DEU") ||
                country.equalsIgnoreCase("United Kingdom") || country.equalsIgnoreCase("GB") || country.equalsIgnoreCase("GBR") || country.equalsIgnoreCase("UK") ||
                country.equalsIgnoreCase("France") || country.equalsIgnoreCase("FR") || country.equalsIgnoreCase("FRA") ||
                country.equalsIgnoreCase("Belgium") || country.equalsIgnoreCase("BE") || country.equalsIgnoreCase("BEL") ||
                country.equalsIgnoreCase("Netherlands") || country.equalsIgnoreCase("NL") || country.equalsIgnoreCase("NLD") ||
                country.equalsIgnoreCase("Luxembourg") || country.equalsIgnoreCase("LU") || country.equalsIgnoreCase("LUX") ||
                country.equalsIgnoreCase("Austria") || country.equalsIgnoreCase("AT") || country.equalsIgnoreCase("AT") ||
                country.equalsIgnoreCase("Switzerland") || country.equalsIgnoreCase("CH") || country.equalsIgnoreCase("CHE") ||
                country.equalsIgnoreCase("Liechtenstein") || country.equalsIgnoreCase("LI") || country.equalsIgnoreCase("LIE")) {
            isEuropeanCountry = true;
        }
        return isEuropeanCountry;
    }

    /**
     * Check if Country is Mexico.
     *
     * @param country Country Entity can be Alpha ISO code or text.
     * @return true if Country is Mexico; otherwise false.
     */
    public static boolean isMexico(@NonNull final String country) {

        boolean isMexico = false;
        if (TextUtils.isEmpty(country)) {
            return isMexico;
        }

        // Only the name and the two-letter code are matched.
        if (country.equalsIgnoreCase("Mexico") || country.equalsIgnoreCase("MX")) {
            isMexico = true;
        }
        return isMexico;
    }

    /**
     * @return true if it is determined user is in the United States.
     */
    public static boolean isUserInUnitedStates() {
        boolean isUserInUnitedStates = false;
        try {
            String country = "";
            final LocationManager locationMgr = LocationManager.getInstance();
            final PreferencesManager preferencesMgr = PreferencesManager.getInstance();

            // Provider type 0 uses the country of the location the user selected, then the device
            // location's country. A null manager or any other provider type falls back to the
            // stored user country, which the log labels as the IP address country.
            if (null != locationMgr && locationMgr.getProviderType() == 0) {
                country = preferencesMgr.getUserLocationCountry();//user selected location

                if (TextUtils.isEmpty(country)) {
                    Location deviceLocation = locationMgr.getMyLocation();
                    if (deviceLocation != null) {
                        country = deviceLocation.getCountry();
                    } else {
                        country = "";
                    }
                }
                LogImpl.getLog().d(TAG + " User Country: " + country);
            } else {
                country = preferencesMgr.getUserCountry();
                LogImpl.getLog().d(TAG + " User IP Address Country: " + country);
            }

            if (isUnitedStatesCode(country)) {
                isUserInUnitedStates = true;
            }

        } catch (Exception exc) {
            LogImpl.getLog().d(TAG + " Exception: " + exc.getMessage());
        }
        return isUserInUnitedStates;
    }

    /**
     * Check for United States Country Code.
     *
     * @param country Country code.
     * @return true if is U.S.A; otherwise false.
     */
    public static boolean isUnitedStatesCode(@Nullable final String country) {
        // Null or empty input returns false before any comparison; the rest ignores case.
        return (!TextUtils.isEmpty(country)) && (country.equalsIgnoreCase("US") ||
                country.equalsIgnoreCase("USA") ||
                country.equalsIgnoreCase("United States"));
    }

    /** Driving detection runs in the apps that ship it, on supported phones. */
    public static boolean isAritySupported() {
        Context context = AndroidContext.getContext();
        // Both the app-type check and the device exclusion check must pass.
        return AppType.supportsArity(context) && !DeviceInfo.isArityExcluded(context);
    }

    public static boolean isSupportedDevice() {
        // Gives the same result as isAritySupported.
        return isAritySupported();
    }

    public static Context getContext() {
        return AndroidContext.getContext();
    }

    public static String getAppVersion(@NonNull Context context) {
        return getAppVersionName(context);
    }

    /** The language-country tag that requests carry as their culture. */
    public static String getCultureInfo() {
        return getLocaleTag();
    }

    /** A temperature given in Fahrenheit, in the unit the user chose. */
    public static double convertTemperature(double fahrenheit) {
        return fahrenheitToCelsius(fahrenheit);
    }

    /**
     * Same conversion as convertTemperature.
     */
    public static double getTemperatureValue(double fahrenheit) {
        return fahrenheitToCelsius(fahrenheit);
    }

    /** A distance given in miles, rounded, in the unit the user chose and with its name. */
    public static String formatDistance(double miles) {
        if (Double.isNaN(miles)) {
            return "--";
        }
        // NaN returns "--" with no unit name. Example: 10 miles with kilometres chosen gives
        // 16.0934, rounded to "16" plus a space and the unit.
        return Math.round(milesToKilometers(miles)) + " " + PreferencesManager.getInstance().getDistanceUnit();
    }

    /** Precipitation given in inches, in the rain unit the user chose and with its name. */
    public static String formatPrecipitation(double inches) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        String unit = prefs.getRainUnit();
        if (Double.isNaN(inches)) {
            return "-- " + unit;
        }
        Context context = AndroidContext.getContext();
        if (unit.equalsIgnoreCase(context.getString(R.string.rain_unit_millimeters))) {
            // Locale.US keeps a dot as the decimal separator. Example: 0.5 inches gives "12.7" in
            // millimetres, or "1.27" in centimetres in the next branch.
            return String.format(Locale.US, "%.1f %s", inches * 25.4, unit);
        } else if (unit.equalsIgnoreCase(context.getString(R.string.rain_unit_cm))) {
            return String.format(Locale.US, "%.2f %s", inches * 2.54, unit);
        }
        // Any rain unit other than millimetres or centimetres prints the inch value with two
        // decimals.
        return String.format(Locale.US, "%.2f %s", inches, unit);
    }

    public static boolean isUnitedStates(@Nullable final String country) {
        return isUnitedStatesCode(country);
    }

    /** Puerto Rico, Guam, the US Virgin Islands, American Samoa and the Northern Mariana Islands. */
    public static boolean isUSTerritory(@Nullable final String country) {
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        // Upper-cases with Locale.US so the match does not depend on the device locale. Only
        // Puerto Rico and Guam are matched by name; the other territories match only by code.
        switch (country.toUpperCase(Locale.US)) {
            case "PR": case "PRI": case "PUERTO RICO":
            case "GU": case "GUM": case "GUAM":
            case "VI": case "VIR":
            case "AS": case "ASM":
            case "MP": case "MNP":
                return true;
            default:
                return false;
        }
    }

    /** The commute card needs the driving detection that this device and app may run. */
    public static boolean isCommuterAvailable() {
        // Same result as isAritySupported.
        return isAritySupported();
    }
}
