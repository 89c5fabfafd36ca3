/*
 * Supplies the color, time, right and left values, each read once by the HourlyForecastBar parser
 * constructor.
 */
package com.aws.me.lib.data.forecast.hourly;

import com.aws.me.lib.data.Parser;

public interface HourlyForecastBarParser extends Parser {

    public int getColor();

    public String getTime();

    public String getRight();

    public String getLeft();

}
