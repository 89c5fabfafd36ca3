/*
 * Supplies the nine values the AqiReading constructor reads; the index is an int and all others
 * are strings.
 */
package com.aws.me.lib.data.aqi;

public interface AqiReadingParser {
    public int getAqiValue();
    public String getAqiCategory();
    public String getPollutantName();
    public String getColorString();
    public String getNo2();
    public String getSo2();
    public String getCo();
    public String getPm();
    public String getOzone();
}
