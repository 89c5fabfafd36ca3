/*
 * Source of every value that ForecastPeriod's parser constructor reads and stores.
 */
package com.aws.me.lib.data.forecast;

import com.aws.me.lib.data.Parser;
import com.aws.me.lib.data.forecast.hourly.HourlyForecast;
import com.aws.android.lib.device.ImageInterface;

public interface ForecastPeriodParser extends Parser {
    String getTitle();

    boolean hasNight();

    boolean hasDay();

    /**
     * Raw text; ForecastPeriod runs Integer.parseInt on it only when an int is asked for, so
     * non-integer text is kept and appears in formatted output.
     */
    String getHi();

    String getLow();

    String getDayForecast();

    String getDayDetailedForecast();

    String getDayTitle();

    String getDayImageUrl();

    int getDayImageId();

    ImageInterface getDayImage();

    String getDayImageName();

    String getNightForecast();

    String getNightDetailedForecast();

    String getNightTitle();

    String getNightImageUrl();

    int getNightImageId();

    ImageInterface getNightImage();

    String getNightImageName();

    HourlyForecast getHourlyForecast();

    boolean isTemperatureDataInMetric();

    boolean isWindDataInMetric();
    
    /**
     * 1 selects a km/h label and 2 knots; other values select mph.
     */
    int getWindUnits();
}
