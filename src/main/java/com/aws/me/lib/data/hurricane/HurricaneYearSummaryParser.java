/*
 * Supplies the ten values the HurricaneYearSummary constructor reads once each: identity strings,
 * the peaks of wind, pressure and category, and the date string paired with each peak.
 */
package com.aws.me.lib.data.hurricane;

import com.aws.me.lib.data.Parser;

public interface HurricaneYearSummaryParser extends Parser {

    public String getType();

    public String getName();

    public String getStart();

    public String getEnd();

    public double getMaxWind();

    public String getMaxWindDate();

    public double getMaxPressure();

    public String getMaxPressureDate();

    public int getMaxCategory();

    public String getMaxCategoryDate();

}
