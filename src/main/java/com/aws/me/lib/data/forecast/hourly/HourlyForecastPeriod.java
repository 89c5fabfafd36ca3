/*
 * One hour of forecast data: time, icon name and id, temperature, feels-like, wind, dew point,
 * humidity, sky, chance and unit settings. It is filled from an HourlyForecastPeriodParser or by
 * copy(), which builds a period on a copied location and passes it to copyTo(). The formatted
 * getters append a unit label to the whole-number values. Temperatures get a degree sign plus C or
 * F, chosen by temperatureDataInMetric, and wind gets a label chosen by windUnits.
 */
package com.aws.me.lib.data.forecast.hourly;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;

public class HourlyForecastPeriod extends WeatherData {

    private static final String C = "C";
    private static final String F = "F";
    private static final String DEGREE = "\u00B0";
    private static final String MPH = "mph";
    private static final String KPH = "km/h";
    private static final String KNOTS = "knots";

    private String windDir, iconName;
    private int iconId;
    private long time;
    private int temp, feelsLike, wind, dew;
    private String chance, sky, feelsLikeLabel, humidity;
    /**
     * windDataInMetric is read from the parser and copied, but the wind label is chosen from
     * windUnits alone.
     */
    private boolean temperatureDataInMetric = false, windDataInMetric = false;
    private int windUnits;

    public HourlyForecastPeriod(Location location) {
        super(location);
    }

    /**
     * Constructor.
     */
    public HourlyForecastPeriod(HourlyForecastPeriodParser parser, Location location) {
        super(location);
        time = parser.getTime();
        iconName = parser.getIconName();
        temp = parser.getTemp();
        sky = parser.getSky();
        chance = parser.getChance();
        feelsLike = parser.getFeelsLike();
        feelsLikeLabel = parser.getFeelsLikeLabel();
        wind = parser.getWind();
        dew = parser.getDew();
        humidity = parser.getHumidity();
        iconId = parser.getImageId();
        windDir = parser.getWindDirection();
        windUnits = parser.getWindUnits();
        temperatureDataInMetric = parser.isTemperatureDataInMetric();
        windDataInMetric = parser.isWindDataInMetric();
    }

    /**
     * Clones this object into the given object.
     */
    public void copyTo(HourlyForecastPeriod hfpd) {
        // Most values go through the getters, while iconName and the two metric flags are read
        // directly. Every field is a primitive or a string, so plain assignment gives a complete
        // copy.
        hfpd.time = getTime();
        hfpd.iconName = iconName;
        hfpd.temp = getTemp();
        hfpd.sky = getSky();
        hfpd.chance = getChance();
        hfpd.feelsLike = getFeelsLike();
        hfpd.feelsLikeLabel = getFeelsLikeLabel();
        hfpd.wind = getWind();
        hfpd.dew = getDew();
        hfpd.humidity = getHumidity();
        hfpd.iconId = getIconId();
        hfpd.windDir = getWindDirection();
        hfpd.windUnits = getWindUnits();
        hfpd.temperatureDataInMetric = temperatureDataInMetric;
        hfpd.windDataInMetric = windDataInMetric;
    }

    /**
     * Clones this object deeply, copying all internal data.
     */
    @Override
    public Data copy() {
        HourlyForecastPeriod hfpd = new HourlyForecastPeriod((Location) location.copy());
        copyTo(hfpd);
        return hfpd;
    }

    @Override
    public int hashCode() {
        return "HourlyForecastPeriod".hashCode();
    }

    public String getWindDirection() {
        return windDir;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconName() {
        return iconName;
    }

    public long getTime() {
        return time;
    }

    /**
     * Loads the image named by iconName through ImageImpl on every call; nothing is cached here.
     */
    public ImageInterface getIcon() {
        return ImageImpl.loadImage(iconName);
    }

    public int getTemp() {
        return temp;
    }

    /**
     * For example, temp 72 with temperatureDataInMetric false gives "72°F", and temp 22 with it
     * true gives "22°C".
     */
    public String getTempAsFormattedString() {

        return temp + getFormattedTemperatureUnit();
    }

    public String getTempAsFormattedStringNoUnits() {

        // Only the degree sign is appended, so 72 gives "72°".
        return temp + DEGREE;
    }

    public String getSky() {
        return sky;
    }

    public String getChance() {
        return chance;
    }

    public int getFeelsLike() {
        return feelsLike;
    }

    public String getFeelsLikeLabel() {
        return feelsLikeLabel;
    }

    public String getFeelsLikeAsFormattedString() {

        // Uses the same unit as the temperature; feelsLike -5 in metric gives "-5°C".
        return feelsLike + getFormattedTemperatureUnit();
    }

    public String getFeelsLikeAsFormattedStringNoUnits() {
        return feelsLike + DEGREE;
    }

    public int getWind() {
        return wind;
    }

    public String getWindAsFormattedString() {
        // A space separates number and label: wind 15 with windUnits 1 gives "15 km/h", and with
        // windUnits 0 it gives "15 mph".
        return wind + " " + getFormattedWindUnit();
    }

    public int getDew() {
        return dew;
    }

    public String getDewAsFormattedString() {
        // Dew point uses the temperature unit, so dew 50 in non-metric gives "50°F".
        return dew + getFormattedTemperatureUnit();
    }

    public String getDewAsFormattedStringNoUnits() {
        return dew + DEGREE;
    }

    public String getHumidity() {
        return humidity;
    }

    /**
     * Setters cover only some fields. Icon, wind direction, labels and unit settings change only
     * through the parser constructor or copyTo.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setSky(String sky) {
        this.sky = sky;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setFeelsLike(int feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public void setDew(int dew) {
        this.dew = dew;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * 1: kph, 2: knots, anything else: mph
     */
    public int getWindUnits() {
        return windUnits;
    }

    public String getFormattedTemperatureUnit() {
        // A new string is built on each call from the degree sign and C or F.
        return new StringBuilder().append(DEGREE).append(temperatureDataInMetric ? C : F).toString();
    }

    public String getFormattedWindUnit() {
        // For example, windUnits 2 gives "knots", while 0, 3 and -1 all fall through to "mph".
        return windUnits == 1 ? KPH : (windUnits == 2 ? KNOTS : MPH);
    }
}
