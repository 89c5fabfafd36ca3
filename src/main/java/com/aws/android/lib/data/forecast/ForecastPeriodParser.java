package com.aws.android.lib.data.forecast;

import com.aws.android.lib.data.Parser;
import com.aws.android.lib.device.ImageInterface;

/**
 * Supplies one forecast day: its date, the day and night halves, the high and the low. A missing
 * image id is Integer.MIN_VALUE; a missing temperature is Integer.MIN_VALUE, and a missing half NaN.
 */
public interface ForecastPeriodParser extends Parser {
    long getDateTime();

    String getTitle();

    boolean hasDay();

    boolean hasNight();

    double getHi();

    double getLow();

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
}
