/*
 * Reads a live weather observation from a JSON object with three sections, each kept as a field:
 * "o" for current readings, "hl" for daily highs and lows, and "s" for station details. Each
 * getter looks up one key through getDouble, optInt, optLong or optString. When the section or key
 * is missing, these return a marker (NaN, Integer.MIN_VALUE, Long.MIN_VALUE, a caller-chosen
 * default or null) instead of throwing. getObsDate depends on text left by getObsTime, so
 * getObsTime has to be called first. Getters for readings this format lacks return fixed zeros or
 * null.
 */
package com.aws.android.lib.data.live;

import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLiveObjectParser implements LiveParser {
    public final SimpleDateFormat obsDateFormat;
    /**
     * Filled only by parseObsTime; until then getObsDate returns null.
     */
    public String obsDateText = null;
    public final SimpleDateFormat obsTimeFormat;
    public JSONObject observation;
    public JSONObject station;
    public JSONObject tempHighLow;

    public JsonLiveObjectParser(JSONObject object) {
        Locale locale = Locale.US;
        // Both formatters use the same pattern and no time zone is set, so observation times are
        // read in the device's default time zone.
        this.obsTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        this.obsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        // The sections are read in order, and the first missing one ends the block. Without "o",
        // tempHighLow and station also stay null; without "hl", station stays null. Their getters
        // then fall back to their defaults.
        try {
            this.observation = object.getJSONObject("o");
            this.tempHighLow = object.getJSONObject("hl");
            if (object.getJSONObject("s") != null) {
                this.station = object.getJSONObject("s");
            }
        } catch (JSONException exc) {
            // The failure is only printed, and construction still succeeds with whatever sections
            // were read.
            exc.printStackTrace();
        }
    }

    public final boolean hasObject(JSONObject object) {
        // Every lookup helper calls this, so a missing section gives the default value rather than
        // a NullPointerException.
        return object != null;
    }

    /**
     * Prints the error and returns null when the text does not fit the pattern. getObsDate screens
     * out null text before calling.
     */
    public final Date parseObsDate(String text) {
        Date date = null;
        try {
            date = this.obsDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /** Remembers the text for {@link #getObsDate()} and returns it as epoch milliseconds, or 0 if unparseable. */
    public final long parseObsTime(String text) {
        long time;
        // Stored before the null check, so a null text also clears what getObsDate will later
        // parse.
        this.obsDateText = text;
        if (text == null) {
            return 0;
        }
        try {
            time = this.obsTimeFormat.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    @Override
    public int getAvgWindDeg() {
        // Integer.MIN_VALUE marks a missing direction because 0 is a valid bearing value.
        return optInt(this.observation, "wda", Integer.MIN_VALUE);
    }

    @Override
    public double getAvgWindSpeed() {
        // Doubles use NaN as the missing marker, so callers must test with Double.isNaN, since NaN
        // never compares equal with ==.
        return getDouble(this.observation, "wsa", Double.NaN);
    }

    @Override
    public double getBarometer() {
        return getDouble(this.observation, "psl", Double.NaN);
    }

    @Override
    public double getBarometerRate() {
        return getDouble(this.observation, "pslr", Double.NaN);
    }

    @Override
    public String getConditionsImageString() {
        int iconCode;
        String str = "";
        try {
            // A missing or negative icon code gives an empty string rather than null; code 31
            // gives "31".
            iconCode = optInt(this.observation, "ic", -1);
            if (iconCode > -1) {
                str = String.valueOf(iconCode);
            }
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public String getDate() {
        return optString(this.observation, "dateTime");
    }

    @Override
    public String getDescription() {
        return optString(this.observation, "id");
    }

    @Override
    public double getDewPoint() {
        return getDouble(this.observation, "dp", Double.NaN);
    }

    /**
     * JSONObject.isNull is true both for an absent key and for an explicit JSON null, so both give
     * defaultValue. A value that cannot be read as a number is printed and also gives
     * defaultValue.
     */
    public double getDouble(JSONObject object, String key, double defaultValue) {
        double value;
        if (!hasObject(object) || object.isNull(key)) {
            return defaultValue;
        }
        try {
            value = object.getDouble(key);
        } catch (JSONException e) {
            value = defaultValue;
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int getGustWindDeg() {
        return optInt(this.observation, "wgdh", Integer.MIN_VALUE);
    }

    @Override
    public double getGustWindSpeed() {
        return getDouble(this.observation, "wgh", Double.NaN);
    }

    @Override
    public double getHighBarometer() {
        return getDouble(this.tempHighLow, "pslh", Double.NaN);
    }

    @Override
    public double getHighHumidity() {
        return getDouble(this.tempHighLow, "hh", Double.NaN);
    }

    @Override
    public double getHighTemp() {
        return getDouble(this.tempHighLow, "th", Double.NaN);
    }

    @Override
    public double getHumidity() {
        return getDouble(this.observation, "h", Double.NaN);
    }

    @Override
    public double getHumidityRate() {
        return getDouble(this.observation, "hr", Double.NaN);
    }

    @Override
    public double getLowBarometer() {
        return getDouble(this.tempHighLow, "psll", Double.NaN);
    }

    @Override
    public double getLowHumidity() {
        return getDouble(this.tempHighLow, "hl", Double.NaN);
    }

    @Override
    public double getLowTemp() {
        return getDouble(this.tempHighLow, "tl", Double.NaN);
    }

    @Override
    public double getMonthlyRain() {
        return getDouble(this.observation, "rm", Double.NaN);
    }

    @Override
    public ImageInterface getMoonphaseImage() {
        String optString = optString(this.observation, "moonPhaseImg");
        if (optString != null) {
            // Loads the image named by the observation's "moonPhaseImg" string.
            return ImageImpl.loadImage(optString);
        }
        return null;
    }

    @Override
    public String getMoonphaseImageString() {
        return optString(this.observation, "moonPhaseImg");
    }

    @Override
    public Date getObsDate() {
        // Stays null until getObsTime has run, because only parseObsTime sets obsDateText. The
        // Live constructors call getObsTime just before this.
        if (this.obsDateText == null) {
            return null;
        }
        return parseObsDate(this.obsDateText);
    }

    @Override
    public long getObsTime() {
        // Reads "otals" and, as a side effect, records that text for getObsDate; a missing key
        // gives 0.
        return parseObsTime(optString(this.observation, "otals"));
    }

    @Override
    public double getRainfallRate() {
        return getDouble(this.observation, "rr", Double.NaN);
    }

    @Override
    public double getRainfallToday() {
        return getDouble(this.observation, "rd", Double.NaN);
    }

    @Override
    public String getStation() {
        return optString(this.station, "sn");
    }

    @Override
    public String getStationId() {
        return optString(this.station, "si");
    }

    @Override
    public long getSunsetTime() {
        // Read as a number under "sunsetDateTime"; Long.MIN_VALUE when missing or not numeric.
        return optLong(this.observation, "sunsetDateTime", Long.MIN_VALUE);
    }

    @Override
    public double getTemp() {
        return getDouble(this.observation, "t", Double.NaN);
    }

    public double getTemperature() {
        return getDouble(this.observation, "t", Double.NaN);
    }

    @Override
    public double getTemperatureRate() {
        return getDouble(this.observation, "tr", Double.NaN);
    }

    @Override
    public String getTime() {
        // getDate reads the same "dateTime" key as text, while here it must be numeric. A result
        // of -1, whether it is the missing marker or a stored -1, gives null.
        long optLong = optLong(this.observation, "dateTime", -1);
        if (optLong == -1) {
            return null;
        }
        return String.valueOf(optLong);
    }

    @Override
    public double getWindChill() {
        return getDouble(this.observation, "fl", Double.NaN);
    }

    @Override
    public int getWindDeg() {
        return optInt(this.observation, "wd", Integer.MIN_VALUE);
    }

    @Override
    public double getWindSpeed() {
        return getDouble(this.observation, "ws", Double.NaN);
    }

    @Override
    public double getYearlyRain() {
        return getDouble(this.observation, "ry", Double.NaN);
    }

    /**
     * Unlike getDouble and optLong, a wrong-typed value falls back to the default silently,
     * without printing.
     */
    public final int optInt(JSONObject object, String key, int defaultValue) {
        int value;
        if (!hasObject(object) || object.isNull(key)) {
            return defaultValue;
        }
        try {
            value = object.getInt(key);
        } catch (JSONException e) {
            value = defaultValue;
        }
        return value;
    }

    public final long optLong(JSONObject object, String key, long defaultValue) {
        long value;
        if (!hasObject(object) || object.isNull(key)) {
            return defaultValue;
        }
        try {
            value = object.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns null for an absent section, an absent key, a JSON null or a read failure, so callers
     * cannot tell these cases apart.
     */
    public final String optString(JSONObject object, String key) {
        if (!hasObject(object) || object.isNull(key)) {
            return null;
        }
        try {
            return object.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String provider() {
        // Null when the "s" section was never read.
        return optString(this.station, "pn");
    }

    @Override
    public double getAuxTemp() {
        // This format has no auxiliary, indoor, light, gust-time, max-rain-rate or wind-array
        // data, so these getters return a fixed 0, 0.0 or null.
        return 0.0d;
    }

    @Override
    public double getAuxTempRate() {
        return 0.0d;
    }

    @Override
    public long getGustTime() {
        return 0;
    }

    @Override
    public double getIndoorTemp() {
        return 0.0d;
    }

    @Override
    public double getIndoorTempRate() {
        return 0.0d;
    }

    @Override
    public String getLight() {
        return null;
    }

    @Override
    public double getLightRate() {
        return 0.0d;
    }

    @Override
    public double getMaxRainRate() {
        return 0.0d;
    }

    @Override
    public Wind[] getWindData() {
        return null;
    }
}
