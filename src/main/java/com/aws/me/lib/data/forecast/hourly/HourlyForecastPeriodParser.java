/*
 * Supplies each value that the HourlyForecastPeriod parser constructor reads once. This includes
 * the temperature flag and wind unit code that drive its formatted strings, and getImageId, which
 * fills the period's icon id.
 */
package com.aws.me.lib.data.forecast.hourly;

import com.aws.me.lib.data.Parser;

public interface HourlyForecastPeriodParser extends Parser {

    public long getTime();

    public String getIconName();

    public int getImageId();

    public int getTemp();

    public String getSky();

    public String getChance();

    public int getFeelsLike();

    public String getFeelsLikeLabel();

    public int getWind();

    public int getDew();

    public String getHumidity();

    public String getWindDirection();

    public boolean isTemperatureDataInMetric();

    public boolean isWindDataInMetric();

    public int getWindUnits();
}
