package com.aws.android.lib.data.forecast.hourly;

import com.aws.android.lib.data.Parser;

/**
 * Supplies the hourly periods of one answer of the hourly forecast service.
 */
public interface HourlyForecastParser extends Parser {
    HourlyForecastPeriod[] getHourlyForecastPeriods();
}
