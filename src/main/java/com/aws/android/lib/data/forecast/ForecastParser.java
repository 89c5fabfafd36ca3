package com.aws.android.lib.data.forecast;

import com.aws.android.lib.data.Parser;

/**
 * Supplies the periods of a forecast.
 */
public interface ForecastParser extends Parser {
    ForecastPeriod[] getForecastPeriods();
}
