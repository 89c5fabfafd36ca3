/*
 * Supplies the period array that the Forecast parser constructor stores directly.
 */
package com.aws.me.lib.data.forecast;

import com.aws.me.lib.data.Parser;

public interface ForecastParser extends Parser {
    ForecastPeriod[] getForecastPeriods();
}
