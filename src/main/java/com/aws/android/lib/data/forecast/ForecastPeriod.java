package com.aws.android.lib.data.forecast;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;

/**
 * One forecast day with its day and night halves. The high and the low are degrees in the user's
 * unit: Integer.MIN_VALUE when a half has no temperature, NaN when the half is missing.
 */
public class ForecastPeriod extends WeatherData {
    private static final String DEGREE = "\u00B0";

    /** Whether the ten-day list shows this day expanded. */
    public boolean shown;

    private long dateTime;
    private String title;
    private boolean hasDay;
    private boolean hasNight;
    private double hi = Double.NaN;
    private double low = Double.NaN;
    private String dayForecast;
    private String dayDetailedForecast;
    private String dayTitle;
    private String dayImageUrl;
    private int dayImageId = Integer.MIN_VALUE;
    private String dayImageName;
    private String nightForecast;
    private String nightDetailedForecast;
    private String nightTitle;
    private String nightImageUrl;
    private int nightImageId = Integer.MIN_VALUE;
    private String nightImageName;

    public ForecastPeriod(Location location) {
        super(location);
    }

    public ForecastPeriod(ForecastPeriodParser parser, Location location) {
        super(location);
        dateTime = parser.getDateTime();
        title = parser.getTitle();
        hasDay = parser.hasDay();
        hasNight = parser.hasNight();
        hi = parser.getHi();
        low = parser.getLow();
        dayForecast = parser.getDayForecast();
        dayDetailedForecast = parser.getDayDetailedForecast();
        dayTitle = parser.getDayTitle();
        dayImageUrl = parser.getDayImageUrl();
        dayImageId = parser.getDayImageId();
        dayImageName = parser.getDayImageName();
        nightForecast = parser.getNightForecast();
        nightDetailedForecast = parser.getNightDetailedForecast();
        nightTitle = parser.getNightTitle();
        nightImageUrl = parser.getNightImageUrl();
        nightImageId = parser.getNightImageId();
        nightImageName = parser.getNightImageName();
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDay() {
        return hasDay;
    }

    public boolean isHasDay() {
        return hasDay;
    }

    public boolean isHasNight() {
        return hasNight;
    }

    public double getHi() {
        return hi;
    }

    public double getLow() {
        return low;
    }

    public String getHiAsFormattedStringNoUnits() {
        return format(hi);
    }

    public String getLowAsFormattedStringNoUnits() {
        return format(low);
    }

    private static String format(double t) {
        if (Double.isNaN(t) || t == Integer.MIN_VALUE) {
            return "--";
        }
        return Math.round(t) + DEGREE;
    }

    /** The day text, the night text when there is no day half. */
    public String getForecast() {
        return hasDay ? dayForecast : nightForecast;
    }

    public String getDetailedForecast() {
        return hasDay ? dayDetailedForecast : nightDetailedForecast;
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

    public int getDayImageId() {
        return dayImageId;
    }

    public String getDayImageName() {
        return dayImageName;
    }

    public ImageInterface getDayImage() {
        return dayImageName != null ? ImageImpl.loadImage(dayImageName) : null;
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

    public int getNightImageId() {
        return nightImageId;
    }

    public String getNightImageName() {
        return nightImageName;
    }

    public ImageInterface getNightImage() {
        return nightImageName != null ? ImageImpl.loadImage(nightImageName) : null;
    }

    public void copyTo(ForecastPeriod fp) {
        fp.dateTime = dateTime;
        fp.shown = shown;
        fp.title = title;
        fp.hasDay = hasDay;
        fp.hasNight = hasNight;
        fp.hi = hi;
        fp.low = low;
        fp.dayForecast = dayForecast;
        fp.dayDetailedForecast = dayDetailedForecast;
        fp.dayTitle = dayTitle;
        fp.dayImageUrl = dayImageUrl;
        fp.dayImageId = dayImageId;
        fp.dayImageName = dayImageName;
        fp.nightForecast = nightForecast;
        fp.nightDetailedForecast = nightDetailedForecast;
        fp.nightTitle = nightTitle;
        fp.nightImageUrl = nightImageUrl;
        fp.nightImageId = nightImageId;
        fp.nightImageName = nightImageName;
    }

    @Override
    public Data copy() {
        ForecastPeriod fp = new ForecastPeriod(location == null ? null : (Location) location.copy());
        copyTo(fp);
        return fp;
    }

    @Override
    public int hashCode() {
        return "ForecastPeriod".hashCode();
    }
}
