/*
 * Supplies the bar and period arrays and the next and previous flags. The HourlyForecast parser
 * constructor stores the arrays as returned, without copying them.
 */
package com.aws.me.lib.data.forecast.hourly;

import com.aws.me.lib.data.Parser;

public interface HourlyForecastParser extends Parser {

    public HourlyForecastBar[] getHourlyForecastBars();

    public HourlyForecastPeriod[] getHourlyForecastPeriods();

    public boolean hasNext();

    public boolean hasPrev();

}
