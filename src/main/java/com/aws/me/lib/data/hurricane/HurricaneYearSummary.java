/*
 * Summary of one storm in a season: type, name, start and end strings, and the peak wind, peak
 * pressure and peak category, each with the date it occurred. All values are read once from a
 * HurricaneYearSummaryParser and there are no setters. copy() returns this instance instead of
 * building a new one.
 */
package com.aws.me.lib.data.hurricane;

import com.aws.android.lib.data.Data;

public class HurricaneYearSummary extends Data {

    private String type, name, start, end;
    private double maxWind, maxPressure;
    private String maxWindDate, maxPressureDate, maxCategoryDate;
    private int maxCategory;

    public HurricaneYearSummary(HurricaneYearSummaryParser parser) {
        type = parser.getType();
        name = parser.getName();
        start = parser.getStart();
        end = parser.getEnd();
        maxWind = parser.getMaxWind();
        maxWindDate = parser.getMaxWindDate();
        maxPressure = parser.getMaxPressure();
        maxPressureDate = parser.getMaxPressureDate();
        maxCategory = parser.getMaxCategory();
        maxCategoryDate = parser.getMaxCategoryDate();
    }

    @Override
    public Data copy() {
        return this;
    }

    @Override
    public int hashCode() {
        // All instances share one hash value, so hash-based collections put them in one bucket and
        // rely on equals to tell them apart.
        return "HurricaneYearSummary".hashCode();
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public double getMaxWind() {
        return maxWind;
    }

    public String getMaxWindDate() {
        return maxWindDate;
    }

    public double getMaxPressure() {
        return maxPressure;
    }

    public String getMaxPressureDate() {
        return maxPressureDate;
    }

    public int getMaxCategory() {
        return maxCategory;
    }

    public String getMaxCategoryDate() {
        return maxCategoryDate;
    }

}
