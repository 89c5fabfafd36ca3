/*
 * Holds one air-quality reading for a location: the index value, its category, the main pollutant,
 * a colour string and values for NO2, SO2, CO, particulates and ozone, all kept as strings except
 * the index. The public constructor reads every value from an AqiReadingParser. The private one
 * leaves them at defaults so copy can fill them. copy builds a new reading on a copied location
 * and transfers each value through the getters.
 */
package com.aws.me.lib.data.aqi;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class AqiReading
    extends WeatherData
{
    private int aqiValue;
    private String aqiCategory;
    private String pollutantName;
    private String colorString;
    private String no2;
    private String so2;
    private String co;
    private String pm;
    private String ozone;

    public AqiReading(AqiReadingParser arp, Location location) {
        super(location);

        aqiValue      = arp.getAqiValue();
        aqiCategory   = arp.getAqiCategory();
        pollutantName = arp.getPollutantName();
        colorString   = arp.getColorString();
        no2           = arp.getNo2();
        so2           = arp.getSo2();
        co            = arp.getCo();
        pm            = arp.getPm();
        ozone         = arp.getOzone();
    }

    /**
     * Only reachable from copy, which sets every reading field right after.
     */
    private AqiReading(Location loc) {
        super(loc);
    }

    public int getAqiValue() {
        return aqiValue;
    }

    public String getAqiCategory() {
        return aqiCategory;
    }

    public String getPollutantName() {
        return pollutantName;
    }

    public String getColorString() {
        return colorString;
    }

    public String getNo2() {
        return no2;
    }

    public String getSo2() {
        return so2;
    }

    public String getCo() {
        return co;
    }

    public String getPm() {
        return pm;
    }

    public String getOzone() {
        return ozone;
    }

    /**
     * Strings are shared by reference with the copy; only the location is copied.
     */
    public Data copy() {
        AqiReading newReading = new AqiReading((Location)super.location.copy());

        newReading.aqiValue      = getAqiValue();
        newReading.aqiCategory   = getAqiCategory();
        newReading.pollutantName = getPollutantName();
        newReading.colorString   = getColorString();
        newReading.no2           = getNo2();
        newReading.so2           = getSo2();
        newReading.co            = getCo();
        newReading.pm            = getPm();
        newReading.ozone         = getOzone();

        return newReading;
    }

    /**
     * Constant for every instance, so hashing never distinguishes readings.
     */
    public int hashCode() {
        return "AqiReading".hashCode();
    }
}
