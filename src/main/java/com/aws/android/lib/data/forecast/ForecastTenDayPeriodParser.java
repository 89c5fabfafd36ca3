package com.aws.android.lib.data.forecast;

import com.aws.android.lib.data.Parser;

/**
 * Supplies one half day (day or night) of the ten-day forecast. Dates are text
 * "yyyy-MM-dd'T'HH:mm:ss", local and UTC.
 */
public interface ForecastTenDayPeriodParser extends Parser {
    String getDescription();

    String getDetailedDescription();

    String getLocalDate();

    String getUtcDate();

    int getIconCode();

    /** Whole degrees, Integer.MIN_VALUE when missing. */
    int getTemperature();

    boolean isNightTime();
}
