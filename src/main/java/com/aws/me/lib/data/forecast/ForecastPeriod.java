/*
 * ForecastPeriod holds one forecast period for a location: a title, separate day and night text,
 * image URLs, ids and names, the hi and low temperatures kept as raw strings, unit settings and an
 * optional hourly forecast, all read from a ForecastPeriodParser. getHi and getLow turn the
 * strings into ints for Forecast's range scans, while the formatted getters add unit labels to the
 * raw text. Day and night images are loaded by name when asked for, and copy builds a copy on a
 * copied location through copyTo.
 */
package com.aws.me.lib.data.forecast;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.me.lib.data.forecast.hourly.HourlyForecast;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;

public class ForecastPeriod extends WeatherData {
    private static final String DEGREE = "\u00B0";
    private static final String F = "F";
    private static final String C = "C";
    private static final String MPH = "mph";
    private static final String KPH = "km/h";
    private static final String KNOTS = "knots";
    private boolean temperatureDataInMetric = false;
    private boolean windDataInMetric = false;
    private int windUnits;
    private String title;
    private boolean hasDay;
    private boolean hasNight;
    /**
     * Raw text from the parser; getHi and getLow parse it, while the formatted getters append to
     * it unchanged.
     */
    private String hi;
    private String low;
    private String dayForecast;
    private String dayDetailedForecast;
    private String dayTitle;
    private String dayImageUrl;
    /**
     * Boxed in the parser constructor; copyTo unboxes both ids, so they must be non-null there.
     */
    private Integer dayImageId;
    private String dayImageName;
    private String nightForecast;
    private String nightDetailedForecast;
    private String nightTitle;
    private String nightImageUrl;
    private Integer nightImageId;
    private String nightImageName;
    private HourlyForecast hourlyForecast;

    public ForecastPeriod(Location l) {
        super(l);
    }

    public ForecastPeriod(ForecastPeriodParser parser, Location l) {
        super(l);
        this.title = parser.getTitle();

        this.hasDay = parser.hasDay();
        this.hasNight = parser.hasNight();
        this.hi = parser.getHi();
        this.low = parser.getLow();
        this.dayForecast = parser.getDayForecast();
        this.dayDetailedForecast = parser.getDayDetailedForecast();
        this.dayTitle = parser.getDayTitle();
        this.dayImageUrl = parser.getDayImageUrl();
        this.dayImageId = new Integer(parser.getDayImageId());
        this.dayImageName = parser.getDayImageName();

        this.nightForecast = parser.getNightForecast();
        this.nightDetailedForecast = parser.getNightDetailedForecast();
        this.nightTitle = parser.getNightTitle();
        this.nightImageUrl = parser.getNightImageUrl();
        this.nightImageId = new Integer(parser.getNightImageId());
        this.nightImageName = parser.getNightImageName();
        this.hourlyForecast = parser.getHourlyForecast();
        this.temperatureDataInMetric = parser.isTemperatureDataInMetric();
        this.windDataInMetric = parser.isWindDataInMetric();
        this.windUnits = parser.getWindUnits();
    }

    public HourlyForecast getHourlyForecast() {
        return hourlyForecast;
    }

    public boolean isDay() {
        return hasDay;
    }

    /**
     * Parses hi as a whole number and returns Integer.MIN_VALUE when it is null or not an int:
     * "72" gives 72, while "72.5" or "N/A" give MIN_VALUE, which Forecast's range scans pass over.
     */
    public int getHi() {
        int temperature = Integer.MIN_VALUE;
        try {
            if (hi != null) {
                temperature = Integer.parseInt(hi);
            }
        } catch (Exception ignored) {}
        return temperature;
    }

    public String getHiString() {
        return hi;
    }

    /**
     * Appends the degree sign and C or F to the raw text: "72" gives "72°F", and a null hi gives
     * "null°F".
     */
    public String getHiAsFormattedString() {
        return hi + getFormattedTemperatureUnit();
    }

    /**
     * Degree sign only, with no scale letter: "72" gives "72°".
     */
    public String getHiAsFormattedStringNoUnits() {
        return hi + DEGREE;
    }


	public String getLowString() {
        return low;
    }

    public String getLowAsFormattedString() {
        return low + getFormattedTemperatureUnit();
    }

    public String getLowAsFormattedStringNoUnits() {
        return low + DEGREE;
    }

    /**
     * Same parsing rule as getHi, with MIN_VALUE standing for a missing or non-integer low.
     */
    public int getLow() {
        int temperature = Integer.MIN_VALUE;
        try {
            if (low != null) {
                temperature = Integer.parseInt(low);
            }
        } catch (Exception ignored) {}
        return temperature;
    }

    public String getTitle() {
        return title;
    }

    public int hashCode() {
        return "ForecastPeriod".hashCode();
    }

    /**
     * Copies every field into fp except the location. The image ids are boxed again from their int
     * values, which throws NullPointerException if either id is null, as it is on an instance
     * built from a Location alone. hourlyForecast is deep-copied only when present; otherwise fp
     * keeps whatever it had.
     */
    public void copyTo(ForecastPeriod fp) {
        fp.title = getTitle();
        fp.dayImageUrl = getDayImageUrl();
        fp.dayImageId = new Integer(getDayImageId().intValue());
        fp.dayImageName = dayImageName;
        fp.dayDetailedForecast = this.dayDetailedForecast;
        fp.dayForecast = this.dayForecast;
        fp.dayTitle = this.dayTitle;
        fp.nightImageUrl = getNightImageUrl();
        fp.nightImageId = new Integer(getNightImageId().intValue());
        fp.nightImageName = nightImageName;
        fp.nightDetailedForecast = nightDetailedForecast;
        fp.nightForecast = nightForecast;
        fp.nightTitle = nightTitle;
        fp.hasDay = hasDay;
        fp.hasNight = hasNight;
        fp.hi = hi;
        fp.low = low;
        fp.temperatureDataInMetric = temperatureDataInMetric;
        fp.windDataInMetric = windDataInMetric;
        fp.windUnits = windUnits;
        if (hourlyForecast != null) {
            fp.hourlyForecast = (HourlyForecast) hourlyForecast.copy();
        }
    }

    public Data copy() {
        ForecastPeriod fp = new ForecastPeriod((Location) location.copy());
        copyTo(fp);
        return fp;
    }

    /**
     * Returns the day text, the same as getDayForecast; getDetailedForecast likewise matches
     * getDayDetailedForecast.
     */
    public String getForecast() {
        return dayForecast;
    }

    public String getDetailedForecast() {
        return dayDetailedForecast;
    }

    public boolean isHasNight() {
        return hasNight;
    }

    public String getNightForecast() {
        return nightForecast;
    }

    public String getNightDetailedForecast() {
        return nightDetailedForecast;
    }

    public String getNightTitle() {
        return nightTitle;
    }


    public String getNightImageUrl() {
        return nightImageUrl;
    }

    public Integer getNightImageId() {
        return nightImageId;
    }

    /**
     * Calls ImageImpl.loadImage with the stored name each time, with no caching here; returns null
     * when no name was parsed.
     */
    public ImageInterface getNightImage() {
        return nightImageName != null ? ImageImpl.loadImage(nightImageName) : null;
    }


    public boolean isHasDay() {
        return hasDay;
    }

    public String getDayForecast() {
        return dayForecast;
    }

    public String getDayDetailedForecast() {
        return dayDetailedForecast;
    }

    public String getDayTitle() {
        return dayTitle;
    }

    public String getDayImageUrl() {
        return dayImageUrl;
    }

    public Integer getDayImageId() {
        return dayImageId;
    }

    public ImageInterface getDayImage() {
        return dayImageName != null ? ImageImpl.loadImage(dayImageName) : null;
    }

    public String getNightImageName() {
        return nightImageName;
    }

    public String getDayImageName() {
        return dayImageName;
    }

    public String getFormattedTemperatureUnit() {
        return DEGREE + (temperatureDataInMetric ? C : F);
    }

    /**
     * windUnits 1 gives "km/h", 2 gives "knots" and anything else, 0 included, gives "mph";
     * windDataInMetric plays no part in this choice.
     */
    public String getFormattedWindUnit() {
        return windUnits == 1 ? KPH : (windUnits == 2 ? KNOTS : MPH);
    }
}
